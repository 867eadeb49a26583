/*
 * Drives the app's delivery-address, address-form, delivery-type, checkout and order-history
 * screens under Robolectric, checking what they show, what they write to the default shared
 * preferences, and what the server holds afterwards through post. Each test first builds its
 * preconditions directly: a signed-up and logged-in customer, a saved address, and a cart stored
 * under the preference keys the app's own screens use, so any screen can be opened on its own. The
 * screens are then driven by clicks, with started() and openStarted() following the activity each
 * step launches. PlaceGeocoder stands in for the platform geocoder so that a simulated GPS fix
 * resolves to an Address the test chooses.
 */
package com.evratia.fin_and_rib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Activities.Main.AddedCartActivity;
import com.evratia.fin_and_rib.Activities.Main.CheckoutActivity;
import com.evratia.fin_and_rib.Activities.Main.ChooseDeliveryAddress;
import com.evratia.fin_and_rib.Activities.Main.DeliveryAddressActivity;
import com.evratia.fin_and_rib.Activities.Main.DeliveryTypeActivity;
import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.Activities.NavigationItems.MyOrderActivity;
import com.evratia.fin_and_rib.Activities.NavigationItems.OrderDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Jobs 14 to 18 of GUIDE.md: delivery addresses, the address form filled from the device's location,
 * delivery type, checkout, my orders and order details; then the address form's rules and the
 * server's refusals as the app shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class OrderTest extends AppHost {

    /**
     * The address form's ten field ids, in the order fill assigns its values: the first value goes
     * to the first name and the tenth to the landmark.
     */
    private static final int[] FORM = {R.id.et_first_name, R.id.et_last_name, R.id.et_plat_no, R.id.et_address_1,
            R.id.et_address_2, R.id.et_city, R.id.et_state, R.id.et_pincode, R.id.et_country, R.id.et_landmark};

    /**
     * Robolectric gives each test a fresh application, and JUnit builds a new test instance per
     * test, so these fields never carry state from one test to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences are the ones the screens read and write, so the tests store
     * preconditions here and read the screens' results back.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** The customer has let the app use the device's location (job 15 rests on it; the form asks otherwise). */
    @Before
    public void locationAllowed() {
        // Both permissions are granted so the form's location pick runs without a prompt; the
        // location test later denies the fine one to check the coarse-only path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void deliveryAddressesAreAddedSelectedEditedAndDeleted() throws Exception {
        // The customer id is kept to query the server's address list directly after each change
        // made through the screens.
        String customer_id = loggedInCustomer();
        cart(row("101", "Chicken Breast Boneless", "320.00", 1, ""));
        // The list opens with "from" set to "case_added_cart"; the checkout test sets "case_home"
        // before it reaches the same list.
        prefs.edit().putString("from", "case_added_cart").commit();

        // With no saved address the list's recycler is hidden, and proceeding only raises a toast.
        Activity empty = open(ChooseDeliveryAddress.class);
        waitFor(() -> empty.findViewById(R.id.rv_delivery_address).getVisibility() == View.GONE);
        empty.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Add your delivery address", lastToast());

        // The form is filled with throwaway letters and cleared through the confirm dialog's
        // positive button, after which every one of the ten fields must be empty.
        empty.findViewById(R.id.rl_add_address).performClick();
        Activity form = openStarted();
        fill(form, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J");
        form.findViewById(R.id.btn_clear).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        for (int id : FORM) assertEquals("", text(form, id));
        fill(form, "Asha", "Raman", "12", "Marina Road", "Mylapore", "Chennai", "Tamil Nadu", "600017", "India", "Near the temple");
        // Saving returns to the list, toasts, and stores the saved postcode under
        // sp_available_pincode.
        form.findViewById(R.id.btn_save).performClick();
        Activity list = openStarted();
        assertEquals("Delivery Address Saved Successfully", lastToast());
        assertEquals("600017", prefs.getString("sp_available_pincode", null));
        View row = row(list.findViewById(R.id.rv_delivery_address), 0);
        // The row puts the full name and a comma on the first line, then the remaining fields from
        // plot number to landmark in form order, joined by ", ".
        assertEquals("Asha Raman,\n12, Marina Road, Mylapore, Chennai, Tamil Nadu, 600017, India, Near the temple",
                text(row, R.id.tv_delivery_address));
        // The server's id for the new address is the value the selection must store.
        String address_id = addresses(customer_id).get(0).getAsJsonObject().get("address_id").getAsString();

        // Selecting the row stores its address id; the radio button is awaited because it is
        // checked only once the row is bound again.
        tap(row.findViewById(R.id.rl_delivery_address_select_container));
        assertEquals(address_id, prefs.getString("sp_address_id", null));
        RecyclerView rows = list.findViewById(R.id.rv_delivery_address);
        waitFor(() -> ((RadioButton) rows.getChildAt(0).findViewById(R.id.rb_delivery_address)).isChecked());
        // With an address selected, proceed moves on to the delivery type screen.
        list.findViewById(R.id.btn_proceed).performClick();
        assertEquals(DeliveryTypeActivity.class.getName(), started().getComponent().getClassName());

        // Editing opens the same form filled with the saved address, showing update in place of
        // save.
        tap(row(list.findViewById(R.id.rv_delivery_address), 0).findViewById(R.id.rl_edit));
        form = openStarted();
        assertEquals("Near the temple", text(form, R.id.et_landmark));
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_update).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.btn_save).getVisibility());
        // Only the landmark changes; the server's copy and the list row must both end with the new
        // value.
        type(form, R.id.et_landmark, "Opposite the lighthouse");
        form.findViewById(R.id.btn_update).performClick();
        list = openStarted();
        assertEquals("Address updated successfully", lastToast());
        assertEquals("Opposite the lighthouse", addresses(customer_id).get(0).getAsJsonObject().get("landmark").getAsString());
        assertTrue(text(row(list.findViewById(R.id.rv_delivery_address), 0), R.id.tv_delivery_address).endsWith("India, Opposite the lighthouse"));

        // Removing needs a confirmation; answering it deletes the address on the server and
        // reopens the list, now empty.
        tap(row(list.findViewById(R.id.rv_delivery_address), 0).findViewById(R.id.rl_remove));
        answer(DialogInterface.BUTTON_NEGATIVE); // labelled "Yes"
        Activity emptied = openStarted();
        assertEquals("Address deleted successfully", lastToast());
        assertEquals(0, addresses(customer_id).size());
        waitFor(() -> emptied.findViewById(R.id.rv_delivery_address).getVisibility() == View.GONE);
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void addressFormIsFilledFromTheDevicesLocation() throws Exception {
        // The form is opened before PlaceGeocoder.place is set; the geocoder is consulted only
        // when a fix arrives.
        Activity form = open(DeliveryAddressActivity.class);
        Address place = new Address(Locale.US);
        place.setLatitude(13.0339);
        place.setLongitude(80.2619);
        place.setAddressLine(0, "12 Marina Road, Mylapore, Chennai, Tamil Nadu 600004, India");
        place.setSubLocality("Mylapore");
        place.setLocality("Chennai");
        place.setAdminArea("Tamil Nadu");
        place.setPostalCode("600004");
        place.setCountryName("India");
        // The coordinates of the place and of the fixes below are identical, because PlaceGeocoder
        // answers only on exact equality.
        PlaceGeocoder.place = place;

        // A fix arriving before any pick has been requested must leave the form untouched, so the
        // city is still empty.
        moveTo(13.0339, 80.2619); // no pick pending: the form stays as it is
        assertEquals("", text(form, R.id.et_city));

        // The click disables the container and shows the progress bar until a fix has been turned
        // into an address.
        View container = form.findViewById(R.id.rl_select_location_container);
        container.performClick();
        assertFalse(container.isEnabled());
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_loading_progress_bar).getVisibility());
        // idleFor advances the main looper's clock by three seconds and runs whatever the click
        // scheduled within that time, before the fix is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        moveTo(13.0339, 80.2619);

        // The street is taken from the address line up to its first comma, so "12 Marina Road,
        // Mylapore, ..." gives "12 Marina Road"; the area comes from the sub-locality and the
        // postcode from the postal code.
        assertEquals("12 Marina Road", text(form, R.id.et_address_1));
        assertEquals("Mylapore", text(form, R.id.et_address_2));
        assertEquals("Chennai", text(form, R.id.et_city));
        assertEquals("Tamil Nadu", text(form, R.id.et_state));
        assertEquals("600004", text(form, R.id.et_pincode));
        assertEquals("India", text(form, R.id.et_country));
        // Once filled, the container is enabled again and the progress bar hidden, so a second
        // pick can run.
        assertTrue(container.isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.rl_loading_progress_bar).getVisibility());

        // A place without a sub-locality fills the form too, the street from its thoroughfare.
        Address road = new Address(Locale.US);
        // Here the address line starts "4 Lake View Road", yet the expected street is "Lake View
        // Road" from the thoroughfare, and the area stays empty.
        road.setLatitude(12.9801);
        road.setLongitude(80.2184);
        road.setAddressLine(0, "4 Lake View Road, Chennai, Tamil Nadu 600042, India");
        road.setThoroughfare("Lake View Road");
        road.setLocality("Chennai");
        road.setAdminArea("Tamil Nadu");
        road.setPostalCode("600042");
        road.setCountryName("India");
        PlaceGeocoder.place = road;
        container.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        moveTo(12.9801, 80.2184);
        assertEquals("Lake View Road", text(form, R.id.et_address_1));
        assertEquals("", text(form, R.id.et_address_2));
        assertEquals("600042", text(form, R.id.et_pincode));

        // With approximate location allowed and precise location refused, a pick fills the form.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The newly opened form asks for permission; the request is answered as denied, so of the
        // two only the coarse permission stays granted.
        Activity coarse = open(DeliveryAddressActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(coarse).getLastRequestedPermission();
        coarse.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The pick still fills the postcode, 600042 from the road place, and re-enables the
        // container.
        coarse.findViewById(R.id.rl_select_location_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        moveTo(12.9801, 80.2184);
        assertEquals("600042", text(coarse, R.id.et_pincode));
        assertTrue(coarse.findViewById(R.id.rl_select_location_container).isEnabled());
    }

    @Test
    public void deliveryTypeStoresExpressOrAScheduledSlotAndOpensCheckout() throws Exception {
        loggedInCustomer();
        cart(row("101", "Chicken Breast Boneless", "320.00", 1, ""));
        Activity type = open(DeliveryTypeActivity.class);
        RecyclerView dates = type.findViewById(R.id.rv_delivery_date_list);
        // The date list gets its adapter once the screen has loaded its data, and the checks below
        // depend on that data.
        waitFor(() -> dates.getAdapter() != null);

        // The total shows the stored cart total for one breast at 320.00; the express charge shown
        // is 49.00.
        assertEquals("320.00", text(type, R.id.tv_total_amount));
        assertEquals("49.00", text(type, R.id.tv_express_delivery_amount));
        assertEquals(View.VISIBLE, type.findViewById(R.id.cv_current_date_time).getVisibility());
        // Checking out with express left chosen stores today's date, the 49.00 charge, and a time
        // range such as "9:00 AM to 10:30 AM".
        type.findViewById(R.id.btn_checkout).performClick();
        assertEquals(CheckoutActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("Express Shipping", prefs.getString("sp_shipping_method", null));
        assertEquals("49.00", prefs.getString("sp_shipping_charge", null));
        assertEquals(LocalDate.now().toString(), prefs.getString("sp_delivery_date", null));
        assertTrue(prefs.getString("sp_delivery_time", "").matches("\\d{1,2}:\\d\\d [AP]M to \\d{1,2}:\\d\\d [AP]M"));

        // Switching to scheduled delivery clears the choice, so checkout first asks for a date.
        type.findViewById(R.id.rl_scheduled_del_container).performClick();
        type.findViewById(R.id.btn_checkout).performClick();
        assertEquals("Please select your delivery date", lastToast());
        // Date rows start from tomorrow, so row 1 is two days ahead; the checkout test picks row 0
        // and the server records tomorrow.
        View date = row(dates, 1);
        assertEquals(LocalDate.now().plusDays(2).toString(), ((TextView) date.findViewById(R.id.btn_delivery_date)).getText().toString());
        tap(date.findViewById(R.id.btn_delivery_date));
        type.findViewById(R.id.btn_checkout).performClick();
        assertEquals("Please select your delivery time", lastToast());
        // Time row 2 is "04:00 PM to 07:00 PM"; row 0, picked in the checkout test, is "07:00 AM
        // to 10:00 AM".
        View slot = row(type.findViewById(R.id.rv_delivery_time_list), 2);
        tap(slot.findViewById(R.id.btn_time));
        type.findViewById(R.id.btn_checkout).performClick();
        // Scheduled shipping is stored with a charge of "0", not the express 49.00.
        assertEquals(CheckoutActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("Schedule Shipping", prefs.getString("sp_shipping_method", null));
        assertEquals("0", prefs.getString("sp_shipping_charge", null));
        assertEquals(LocalDate.now().plusDays(2).toString(), prefs.getString("sp_delivery_date", null));
        assertEquals("04:00 PM to 07:00 PM", prefs.getString("sp_delivery_time", null));
    }

    @Test
    public void checkoutPlacesTheOrderEmptiesTheCartAndMyOrdersListsIt() throws Exception {
        String customer_id = loggedInCustomer();
        // A saved address gives the list a row to select.
        address(customer_id);
        // Two curry-cut chickens at 210.00 make 420.00, and one breast at 320.00 brings the cart
        // to 740.00.
        cart(row("102", "Whole Chicken", "210.00", 2, "Curry Cut"), row("101", "Chicken Breast Boneless", "320.00", 1, ""));
        prefs.edit().putString("from", "case_home").commit();

        // The order passes through the same screens as a customer would: cart, address list,
        // delivery type, checkout.
        Activity cart = open(AddedCartActivity.class);
        cart.findViewById(R.id.btn_checkout).performClick();
        Activity list = openStarted();
        tap(row(list.findViewById(R.id.rv_delivery_address), 0).findViewById(R.id.rl_delivery_address_select_container));
        list.findViewById(R.id.btn_proceed).performClick();
        Activity type = openStarted();
        RecyclerView dates = type.findViewById(R.id.rv_delivery_date_list);
        waitFor(() -> dates.getAdapter() != null);
        type.findViewById(R.id.rl_scheduled_del_container).performClick();
        tap(row(dates, 0).findViewById(R.id.btn_delivery_date));
        tap(row(type.findViewById(R.id.rv_delivery_time_list), 0).findViewById(R.id.btn_time));
        type.findViewById(R.id.btn_checkout).performClick();

        Activity checkout = openStarted();
        // The first checkout row shows the cut type and the line price, 2 × 210.00 = 420.00; the
        // breast's cut is empty, so its row hides the cut line.
        View item = row(checkout.findViewById(R.id.rv_checkout_list), 0);
        assertEquals("Whole Chicken", text(item, R.id.tv_item_name));
        assertEquals("Curry Cut", text(item, R.id.tv_cut_type));
        assertEquals("420.00", text(item, R.id.tv_item_price));
        assertEquals(View.GONE, row(checkout.findViewById(R.id.rv_checkout_list), 1).findViewById(R.id.rl_cut_type).getVisibility());
        assertEquals("740.00", text(checkout, R.id.tv_items_total));
        assertEquals("0.00", text(checkout, R.id.tv_shipping_charge));
        // FRESH50 takes 50.00 off: 740.00 − 50.00 + 0.00 shipping = 690.00 to pay.
        type(checkout, R.id.et_coupon_code, "FRESH50");
        checkout.findViewById(R.id.btn_apply_coupon).performClick();
        waitFor(() -> "50.00".equals(text(checkout, R.id.tv_coupon_discount)));
        assertEquals("690.00", text(checkout, R.id.tv_amount_to_pay));

        // A placed order opens the home screen and replaces the stored cart with an empty JSON
        // array.
        checkout.findViewById(R.id.btn_place_order).performClick();
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("Order Placed Successfully", lastToast());
        assertEquals("[]", prefs.getString("sp_added_cart_products", null));

        Activity orders = open(MyOrderActivity.class);
        View order = row(orders.findViewById(R.id.rv_my_order_list), 0);
        // The item count adds quantities, 2 + 1 = 3, and does not count rows.
        assertEquals("690.00", text(order, R.id.tv_price));
        assertEquals("3", text(order, R.id.tv_item_count));
        // The order id shown in the row fetches the server's record, which must carry the chosen
        // slot, the cut type, and cash on delivery.
        JsonObject placed = post("api/order/_myorders", json("customer_id", customer_id, "order_id", text(order, R.id.tv_order_id)))
                .getAsJsonObject("result");
        assertEquals("Schedule Shipping", placed.get("shipping_method").getAsString());
        assertEquals(LocalDate.now().plusDays(1).toString(), placed.get("delivery_date").getAsString());
        assertEquals("07:00 AM to 10:00 AM", placed.get("delivery_time").getAsString());
        assertEquals("Curry Cut", placed.getAsJsonArray("products").get(0).getAsJsonObject().get("cut_type").getAsString());
        assertEquals("Cash On Delivery", placed.get("payment_method").getAsString());
    }

    @Test
    public void myOrdersListsTheOrdersAndOpensTheirDetails() throws Exception {
        String customer_id = loggedInCustomer();
        // Before any order, the empty-history view is shown.
        Activity none = open(MyOrderActivity.class);
        waitFor(() -> none.findViewById(R.id.ll_no_order_history).getVisibility() == View.VISIBLE);

        JsonArray products = new JsonArray();
        products.add(json("product_id", "102", "quantity", "2", "cut_type", "Curry Cut"));
        products.add(json("product_id", "101", "quantity", "1", "cut_type", ""));
        // The order is posted straight to the server with express shipping: 740.00 of products
        // plus 49.00 gives 789.00.
        JsonObject order = json("customer_id", customer_id, "address_id", address(customer_id), "shipping_method", "Express Shipping",
                "delivery_date", "2030-01-02", "delivery_time", "9:00 AM to 10:30 AM", "payment_method", "Cash On Delivery");
        order.add("products", products);
        String order_id = post("api/order/_add_order_before_payment", order).getAsJsonObject("result").get("order_id").getAsString();

        Activity orders = open(MyOrderActivity.class);
        View row = row(orders.findViewById(R.id.rv_my_order_list), 0);
        assertEquals(order_id, text(row, R.id.tv_order_id));
        assertEquals("789.00", text(row, R.id.tv_price));
        assertEquals("Pending", text(row, R.id.tv_order_status));
        // Tapping the row opens the details screen for that order, whose fields fill in once its
        // id is shown.
        tap(row.findViewById(R.id.rl_order_list_main_container));

        Activity details = openStarted();
        assertTrue(details instanceof OrderDetailsActivity);
        waitFor(() -> text(details, R.id.tv_order_id).equals(order_id));
        assertEquals("Asha Raman", text(details, R.id.tv_customer_name));
        assertEquals("3", text(details, R.id.tv_total_items));
        assertEquals("Scheduled on 2030-01-02 , 9:00 AM to 10:30 AM", text(details, R.id.tv_scheduled_delivery_date_time));
        // The shipping address lists plot, street, area, city, country and postcode with " ,"
        // between them, without the state.
        assertEquals("12, Marina Road ,Mylapore ,Chennai ,India ,600017", text(details, R.id.tv_shipping_address));
        RecyclerView items = details.findViewById(R.id.rv_item_list);
        // line joins the given fields with single spaces, so name with cut, quantity and price
        // read as one string.
        assertEquals("Whole Chicken (Curry Cut) 2 420.00", line(row(items, 0), R.id.tv_product_name, R.id.tv_qty_count, R.id.tv_price));
        assertEquals("Chicken Breast Boneless 1 320.00", line(row(items, 1), R.id.tv_product_name, R.id.tv_qty_count, R.id.tv_price));
        RecyclerView totals = details.findViewById(R.id.rv_total_list);
        assertEquals("Sub-Total 740.00", line(row(totals, 0), R.id.tv_total_label, R.id.tv_price));
        assertEquals("Shipping 49.00", line(row(totals, 1), R.id.tv_total_label, R.id.tv_price));
        assertEquals("Total 789.00", line(row(totals, 2), R.id.tv_total_label, R.id.tv_price));
    }

    @Test
    public void addressFormRefusesEachFieldInTurnThenAnUnservedPostcode() throws Exception {
        String customer_id = loggedInCustomer();
        Activity form = open(DeliveryAddressActivity.class);
        // Each step types a value into one field, then names the field expected to carry the error
        // and the message; each step also fixes the error before it, so the checks move down the
        // form one field at a time. "As" has 2 characters, below the minimum of 3, and the
        // 26-letter name is above the maximum of 25.
        Object[][] steps = {
                {R.id.et_first_name, "", R.id.et_first_name, "Please enter your first name"},
                {R.id.et_first_name, "Asha2", R.id.et_first_name, "First name must have only alphabets"},
                {R.id.et_first_name, "As", R.id.et_first_name, "First name must have min 3 and max 25 characters"},
                {R.id.et_first_name, "Abcdefghijklmnopqrstuvwxyz", R.id.et_first_name, "First name must have min 3 and max 25 characters"},
                {R.id.et_first_name, "Asha", R.id.et_last_name, "Please enter your last name"},
                {R.id.et_last_name, "R4man", R.id.et_last_name, "Last name must have only alphabets"},
                {R.id.et_last_name, "Raman", R.id.et_plat_no, "Please enter your Plat Number"},
                {R.id.et_plat_no, "12", R.id.et_address_1, "Please enter your Street address"},
                {R.id.et_address_1, "Marina Road", R.id.et_address_2, "Please enter your area"},
                {R.id.et_address_2, "Mylapore", R.id.et_city, "Please enter your city"},
                {R.id.et_city, "Chennai 4", R.id.et_city, "City must have only alphabets"},
                {R.id.et_city, "Chennai", R.id.et_state, "Please enter your state"},
                {R.id.et_state, "Tamil-Nadu", R.id.et_state, "State must have only alphabets"},
                {R.id.et_state, "Tamil Nadu", R.id.et_pincode, "Please enter your postcode"},
                {R.id.et_pincode, "60001", R.id.et_pincode, "Postcode must be 6 numbers"},
                {R.id.et_pincode, "600099", R.id.et_country, "Please enter your country"},
                {R.id.et_country, "India", R.id.et_landmark, "Please enter your Landmark"},
        };
        // Errors are cleared before each save so that the error read afterwards can only come from
        // that click.
        for (Object[] step : steps) {
            for (int id : FORM) ((EditText) form.findViewById(id)).setError(null);
            type(form, (int) step[0], (String) step[1]);
            form.findViewById(R.id.btn_save).performClick();
            EditText refused = form.findViewById((int) step[2]);
            // The failure message pairs the typed value with the expected error, showing which
            // step failed.
            assertEquals(step[1] + " -> " + step[3], step[3], String.valueOf(refused.getError()));
            assertTrue(refused.hasFocus());
        }

        // With every field valid, the postcode 600099 passes the six-digit check but is refused by
        // the server.
        type(form, R.id.et_landmark, "Near the temple");
        form.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "Delivery not available for this area".equals(lastToast()));
        // Delayed work gets a second to run, so that an activity started late would still be
        // caught; none may start, and nothing may be stored or saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(prefs.getString("sp_available_pincode", null));
        assertEquals(0, addresses(customer_id).size());
    }

    @Test
    public void checkoutAnswersAnEmptyOrWrongCouponAndKeepsTheCartWhenTheOrderIsRefused() throws Exception {
        String customer_id = loggedInCustomer();
        // Two chickens at 210.00 and one pack of drumsticks at 280.00 make 700.00; the returned
        // string is kept to prove later that the cart was left alone.
        String cart = cart(row("102", "Whole Chicken", "210.00", 2, "Curry Cut"), row("103", "Chicken Drumsticks", "280.00", 1, ""));
        // These are the preferences the delivery type screen leaves behind after a scheduled
        // choice, so checkout can open directly.
        prefs.edit().putString("sp_address_id", address(customer_id)).putString("sp_shipping_method", "Schedule Shipping")
                .putString("sp_shipping_charge", "0").putString("sp_delivery_date", LocalDate.now().plusDays(1).toString())
                .putString("sp_delivery_time", "07:00 AM to 10:00 AM").commit();
        Activity checkout = open(CheckoutActivity.class);
        assertEquals("700.00", text(checkout, R.id.tv_amount_to_pay));

        // An empty code is refused locally, with an error on the field.
        checkout.findViewById(R.id.btn_apply_coupon).performClick();
        assertEquals("Please enter your coupon code", String.valueOf(((EditText) checkout.findViewById(R.id.et_coupon_code)).getError()));
        // A wrong code is refused by the server: the discount stays 0.00, the amount stays 700.00,
        // and no coupon is stored.
        type(checkout, R.id.et_coupon_code, "FRESH5");
        checkout.findViewById(R.id.btn_apply_coupon).performClick();
        waitFor(() -> "Invalid coupon code".equals(lastToast()));
        assertEquals("0.00", text(checkout, R.id.tv_coupon_discount));
        assertEquals("700.00", text(checkout, R.id.tv_amount_to_pay));
        assertNull(prefs.getString("sp_coupon_code", null));

        checkout.findViewById(R.id.btn_place_order).performClick(); // the drumsticks have sold out
        // When the server refuses the order, no screen starts, the stored cart is unchanged, and
        // the customer has no orders on the server.
        waitFor(() -> "Sorry some error occurred please try again".equals(lastToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(cart, prefs.getString("sp_added_cart_products", null));
        assertEquals(0, post("api/order/_myorders", json("customer_id", customer_id)).getAsJsonArray("result").size());
    }

    @Test
    public void myOrdersStopPollingOnceLeftAndDeliveryTypeAnswersAServerError() throws Exception {
        // The active network is saved so it can be restored after the screen has been opened
        // without one.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The orders screen is set up offline, runs for a second, and is then paused, stopped and
        // destroyed.
        ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        orders.pause().stop().destroy();
        // With the network back, four seconds of main-looper time pass; the latest dialog must
        // still be null, so nothing run after destroy opened one.
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull("no request from the screen left", ShadowDialog.getLatestDialog());

        loggedInCustomer();
        cart(row("101", "Chicken Breast Boneless", "320.00", 1, ""));
        // The server is set to answer not found before the delivery type screen loads.
        serverAnswersNotFound();
        open(DeliveryTypeActivity.class);
        // The screen shows the error toast and dismisses its dialog, which is found but no longer
        // showing.
        waitFor(() -> ERROR.equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- preconditions through the server and the preferences the app stores ----

    /** Signs a new customer up and logs in over HTTP, then stores what LoginActivity stores. */
    private String loggedInCustomer() throws IOException {
        // The number is 9000000000 plus a remainder below 999999999, so always ten digits starting
        // with 9; a nanoTime of 123456789012 leaves 456789135 and gives 9456789135.
        String mobile = String.valueOf(9000000000L + System.nanoTime() % 999999999L);
        // The email is built from the number, so each call signs up a distinct customer.
        post("api/customer/_signup", json("firstname", "Asha", "lastname", "Raman", "email", "asha" + mobile + "@mail.test",
                "telephone", mobile, "password", "secret1"));
        JsonObject user = post("api/customer/_loginpassword", json("mobile_num", mobile, "password", "secret1", "fcm_id", "fcm-token"))
                .getAsJsonObject("result");
        // The keys and values mirror a completed login so that screens needing a customer accept
        // this one.
        prefs.edit().putBoolean("sp_login_status", true)
                .putString("sp_customer_id", user.get("customer_id").getAsString())
                .putString("sp_first_name", "Asha").putString("sp_last_name", "Raman").putString("sp_user_name", "Asha Raman")
                .putString("sp_phone_number", mobile).putString("sp_customer_email_id", user.get("email").getAsString())
                .putString("sp_fcm_id", user.get("fcm_id").getAsString()).commit();
        return user.get("customer_id").getAsString();
    }

    private String address(String customer_id) throws IOException {
        // The address matches the one the form test types, so details and rows read "Asha Raman"
        // and postcode 600017.
        return post("api/customer/_addressadd", json("customer_id", customer_id, "firstname", "Asha", "lastname", "Raman",
                "plat_no", "12", "address_1", "Marina Road", "address_2", "Mylapore", "city", "Chennai", "state", "Tamil Nadu",
                "postcode", "600017", "country", "India", "landmark", "Near the temple"))
                .getAsJsonObject("result").get("address_id").getAsString();
    }

    private JsonArray addresses(String customer_id) throws IOException {
        // The server's current list of the customer's addresses, used to confirm saves, edits and
        // deletes.
        return post("api/customer/_listaddress", json("customer_id", customer_id)).getAsJsonArray("result");
    }

    /** A cart row with the keys ProductDescriptionActivity writes. */
    private JSONObject row(String id, String name, String price, int qty, String cut) throws Exception {
        // The image URL swaps "index.php/" in the server base for the catalog path, ending in
        // image/catalog/101.png for product 101. The line total is a double turned to text, so
        // 210.00 × 2 is stored as "420.0".
        return new JSONObject().put("added_product_id", id).put("added_product_name", name).put("added_product_currency", "INR")
                .put("added_product_price", price).put("added_product_qty", String.valueOf(qty))
                .put("added_product_img_url", server.baseUrl().replace("index.php/", "image/catalog/" + id + ".png"))
                .put("added_product_total_price", String.valueOf(Double.parseDouble(price) * qty))
                .put("added_cutting_type", cut);
    }

    /** Stores the cart and its total as the product page does; returns the stored cart. */
    private String cart(JSONObject... rows) throws Exception {
        // The total adds the rows' line totals, so "420.0" and "320.0" are stored as "740.0".
        JSONArray cart = new JSONArray();
        double total = 0;
        for (JSONObject row : rows) {
            cart.put(row);
            total += Double.parseDouble(row.getString("added_product_total_price"));
        }
        prefs.edit().putString("sp_added_cart_products", cart.toString()).putString("sp_total_amount", String.valueOf(total)).commit();
        return cart.toString();
    }

    /**
     * Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static JsonObject json(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) object.addProperty(pairs[i], pairs[i + 1]);
        return object;
    }

    // ---- the screen ----

    /** The activity the app started last, not opened. */
    private Intent started() throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it takes; getNextStartedActivity
        // removes it from the queue, so each started intent is returned only once.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The row at the position once it is laid out on screen. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        // The row must be shown, bound and given a height, so that clicks and text reads hit a
        // laid-out view rather than a recycled or empty one.
        waitFor(() -> list.isShown() && list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.getHeight() > 0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(Activity form, String... values) {
        // Exactly ten values are expected; fewer throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < FORM.length; i++) type(form, FORM[i], values[i]);
    }

    private static String line(View view, int... ids) {
        StringBuilder line = new StringBuilder();
        // A space is added only once the builder holds text, so the joined string never starts
        // with one.
        for (int id : ids) line.append(line.length() == 0 ? "" : " ").append(text(view, id));
        return line.toString();
    }

    /** A fix from the device's GPS, delivered to the listeners on the main looper. */
    private void moveTo(double latitude, double longitude) {
        // The fix is stamped with the current wall-clock and elapsed times and a 5-metre accuracy,
        // so it reads as fresh and precise.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to the registered listeners, and idling runs their
        // callbacks before the test checks the form.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's geocoder: answers the place set here for its own coordinates. Robolectric's
     * ShadowGeocoder keeps its answer per instance, and the app makes a new Geocoder for each fix.
     */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so every Geocoder instance the app creates sees the same place; the test sets it
         * before delivering fixes.
         */
        static Address place;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max_results) {
            List<Address> found = new ArrayList<>();
            // Only an exact match on both coordinates returns the place; any other point yields an
            // empty list.
            if (place != null && place.getLatitude() == latitude && place.getLongitude() == longitude) found.add(place);
            return found;
        }
    }
}
