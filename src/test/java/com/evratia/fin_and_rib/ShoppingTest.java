/*
 * Drives the shopping screens under Robolectric the way a person would, from Home's category cards
 * through product lists, product pages and cut choice, to the cart and checkout, and checks both
 * the screens and the cart JSON that the app stores in shared preferences. Each test builds its
 * route with the private navigation helpers, which click a view and then take the next started
 * activity with openStarted from the AppHost superclass. Products and categories come from a
 * server that AppHost reaches, and logIn signs a customer up through it. Assertions on the cart
 * always re-read the stored array through cart(), so they see what the app has committed rather
 * than what a screen shows.
 */
package com.evratia.fin_and_rib;

import static com.evratia.fin_and_rib.CommonPackages.CommonVariables.CASE_ADDED_CART;
import static com.evratia.fin_and_rib.CommonPackages.CommonVariables.FROM;
import static com.evratia.fin_and_rib.CommonPackages.CommonVariables.SP_ADDED_CART_PRODUCTS;
import static com.evratia.fin_and_rib.CommonPackages.CommonVariables.SP_CUSTOMER_ID;
import static com.evratia.fin_and_rib.CommonPackages.CommonVariables.SP_FCM_ID;
import static com.evratia.fin_and_rib.CommonPackages.CommonVariables.SP_LOGIN_STATUS;
import static com.evratia.fin_and_rib.CommonPackages.CommonVariables.SP_PHONE_NUMBER;
import static com.evratia.fin_and_rib.CommonPackages.CommonVariables.SP_PRICE;
import static com.evratia.fin_and_rib.CommonPackages.CommonVariables.SP_TOTAL_AMOUNT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Activities.Main.AddedCartActivity;
import com.evratia.fin_and_rib.Activities.Main.ChooseDeliveryAddress;
import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.Activities.Main.ProductDescriptionActivity;
import com.evratia.fin_and_rib.Activities.Main.ProductListActivity;
import com.evratia.fin_and_rib.Activities.SubActivities.CuttingTypeActivity;
import com.evratia.fin_and_rib.Activities.UserLogins.LoginActivity;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Jobs 4-7 of GUIDE.md and the issue-8 View Cart slip: category list, product page and its stepper,
 * cut choice, cart with its rows, removal and checkout's stock check, each reached as a person does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ShoppingTest extends AppHost {
    /**
     * Counts customers signed up by logIn during this class's run, so each signup gets a different
     * mobile number and email.
     */
    private static int customers;

    // ---- one test a job ----

    @Test
    public void categoryListsItsProductsAndAnEmptyOneSaysSo() throws Exception {
        // category() opens Home itself, so each test starts from a fresh Home with whatever cart
        // the earlier steps stored.
        ProductListActivity list = category("Chicken");
        assertEquals("Chicken", text(list, R.id.tv_cat_name));
        RecyclerView rv_product_list = list.findViewById(R.id.rv_product_list);
        // Chicken holds three products: Whole Chicken, Chicken Drumsticks and Chicken Breast
        // Boneless, which the price tests below open one by one.
        assertEquals(3, rv_product_list.getChildCount());
        View whole_chicken = row(rv_product_list, R.id.tv_product_name, "Whole Chicken");
        // A product with a special price shows both values: the list price of 240.00 and the
        // special price of 210.00 that the cart charges.
        assertEquals("240.00", text(whole_chicken, R.id.tv_price));
        assertEquals("210.00", text(whole_chicken, R.id.tv_special_price));
        assertNotNull(row(rv_product_list, R.id.tv_product_name, "Chicken Drumsticks"));

        list.findViewById(R.id.rl_back_arrow).performClick();
        // The back arrow starts Home rather than finishing the list, so the started activity is
        // taken as the new Home.
        HomeActivity home = (HomeActivity) openStarted();
        ProductListActivity empty = category(home, "Ready to Cook");
        // An empty category shows its "no products" container in place of the list.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_no_products_found_container).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rv_product_list).getVisibility());
    }

    @Test
    public void productPageStepperPutsTheProductInTheCart() throws Exception {
        ProductDescriptionActivity page = product(category("Prawns and Crabs"), "Tiger Prawns");
        assertEquals("Tiger Prawns", text(page, R.id.tv_product_name));
        assertEquals("650.00", text(page, R.id.tv_special_price));
        // Before anything is added the cart badge is hidden, so the two plus clicks below start
        // from an empty cart.
        assertEquals(View.GONE, page.findViewById(R.id.tv_badge_for_added).getVisibility());

        page.findViewById(R.id.plus).performClick();
        page.findViewById(R.id.plus).performClick();

        JSONArray cart = cart();
        assertEquals(1, cart.length());
        assertEquals("401", cart.getJSONObject(0).getString("added_product_id"));
        assertEquals("2", cart.getJSONObject(0).getString("added_product_qty"));
        // With qty 2 at 650.00 each the row's total is 2 × 650 = 1300; a delta of 0 demands the
        // exact stored value.
        assertEquals(1300.0, cart.getJSONObject(0).getDouble("added_product_total_price"), 0);
        assertEquals("1300.00", text(page, R.id.tv_total_amount));
        // The badge counts cart rows, not units, so two units of one product still read "1".
        assertEquals("1", text(page, R.id.tv_badge_for_added));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_badge_for_added).getVisibility());
    }

    @Test
    public void chosenCutIsCarriedIntoTheCartRow() throws Exception {
        ProductDescriptionActivity page = product(category("Chicken"), "Whole Chicken");
        // Whole Chicken hides its stepper until a cut is chosen, so a quantity can only be added
        // once a cut is picked.
        assertEquals(View.GONE, page.findViewById(R.id.stepper).getVisibility());
        page.findViewById(R.id.rl_select_your_cut_type_container).performClick();

        // Tapping the cut selector starts CuttingTypeActivity, whose cut list loads after it opens
        // and is therefore waited for.
        CuttingTypeActivity cuts = (CuttingTypeActivity) openStarted();
        RecyclerView rv_cut_type_list = cuts.findViewById(R.id.rv_cut_type_list);
        waitFor(() -> rv_cut_type_list.getChildCount() == 3);
        // Each cut shows the product's price with its own option price: Curry Cut adds 30.
        assertEquals("240.00", text(row(rv_cut_type_list, R.id.tv_cut_type, "Curry Cut"), R.id.tv_special_price));
        // "Whole" shows 210.00, the special price alone, so this cut adds nothing.
        assertEquals("210.00", text(row(rv_cut_type_list, R.id.tv_cut_type, "Whole"), R.id.tv_special_price));
        tap(row(rv_cut_type_list, R.id.tv_cut_type, "Biryani Cut"));

        // Choosing a cut starts the product page again rather than returning to the first one, so
        // the new page is the one clicked below.
        page = (ProductDescriptionActivity) openStarted();
        assertEquals("Biryani Cut", text(page, R.id.tv_selected_cut_type));
        assertEquals("Whole Chicken", text(page, R.id.tv_product_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.stepper).getVisibility());
        page.findViewById(R.id.plus).performClick();

        JSONObject added = cart().getJSONObject(0);
        assertEquals("102", added.getString("added_product_id"));
        assertEquals("Biryani Cut", added.getString("added_cutting_type"));
        // One unit with Biryani Cut costs 210.00, so that cut adds nothing to the special price
        // either.
        assertEquals(210.0, added.getDouble("added_product_total_price"), 0);

        page.findViewById(R.id.btn_view_cart).performClick();
        AddedCartActivity cart = (AddedCartActivity) openStarted();
        // The cart holds one row, so the first child of its list is the Whole Chicken row.
        View cart_row = ((RecyclerView) cart.findViewById(R.id.rv_cart_list)).getChildAt(0);
        assertEquals(View.VISIBLE, cart_row.findViewById(R.id.rl_cut_type).getVisibility());
        assertEquals("Biryani Cut", text(cart_row, R.id.tv_selected_cut_type));

        // Another cut chosen for the product already in the cart replaces the first, at its price.
        page = product(category("Chicken"), "Whole Chicken");
        page.findViewById(R.id.rl_select_your_cut_type_container).performClick();
        // The new cut list is found on whatever activity opened; the row text identifies it.
        RecyclerView rv_cuts_again = openStarted().findViewById(R.id.rv_cut_type_list);
        waitFor(() -> rv_cuts_again.getChildCount() == 3);
        tap(row(rv_cuts_again, R.id.tv_cut_type, "Curry Cut"));
        page = (ProductDescriptionActivity) openStarted();
        // The plus click adds to the row already stored rather than making a second one: qty goes
        // from 1 to 2 at the Curry Cut price of 240.00, so the total is 2 × 240 = 480.
        page.findViewById(R.id.plus).performClick();
        assertEquals(1, cart().length());
        assertEquals("Curry Cut", cart().getJSONObject(0).getString("added_cutting_type"));
        assertEquals(480.0, cart().getJSONObject(0).getDouble("added_product_total_price"), 0);
    }

    @Test
    public void cartRemovesTheTappedRowAndACustomerChecksOutToTheAddresses() throws Exception {
        // Logging in first lets the checkout at the end go straight to the address screen instead
        // of to login.
        logIn();
        AddedCartActivity cart = cartOfTigerPrawnsAndBlueCrab();
        RecyclerView rv_cart_list = cart.findViewById(R.id.rv_cart_list);
        // Tiger Prawns at 650.00 plus Blue Crab at 480.00 gives 650 + 480 = 1130.
        assertEquals("1130.00", text(cart, R.id.tv_total_amount));

        tapIn(rv_cart_list, "Tiger Prawns", R.id.rl_delete);
        // On this dialog the negative button is the one that confirms removal.
        answer(DialogInterface.BUTTON_NEGATIVE); // "Yes"
        assertEquals("Removed Successfully", lastToast());
        assertEquals(1, cart().length());
        assertEquals("402", cart().getJSONObject(0).getString("added_product_id"));
        // The stored cart changes at once, but the list loses its row only after it has been
        // redrawn, hence the wait.
        waitFor(() -> rv_cart_list.getChildCount() == 1);
        assertEquals("Blue Crab", text(rv_cart_list.getChildAt(0), R.id.tv_product_name));
        // With only Blue Crab left the total falls to 480.00.
        assertEquals("480.00", text(cart, R.id.tv_total_amount));

        cart.findViewById(R.id.btn_checkout).performClick();
        ChooseDeliveryAddress addresses = (ChooseDeliveryAddress) openStarted();
        // Checkout records in the preferences that the address screen was reached from the cart.
        assertEquals(CASE_ADDED_CART, prefs().getString(FROM, null));
        assertEquals("480.00", text(addresses, R.id.tv_total_amount));
    }

    /** Issue 8: View Cart stored a "from" that no screen reads, so back from the cart went Home. */
    @Test
    public void backFromACartOpenedWithViewCartReturnsToTheProduct() throws Exception {
        ProductDescriptionActivity page = product(category("Prawns and Crabs"), "Blue Crab");
        page.findViewById(R.id.plus).performClick();
        page.findViewById(R.id.btn_view_cart).performClick();
        // View Cart opens the cart from the product page, and the back arrow below must lead back
        // to that page.
        AddedCartActivity cart = (AddedCartActivity) openStarted();

        cart.findViewById(R.id.rl_back_arrow).performClick();
        Activity back = openStarted();
        assertEquals(ProductDescriptionActivity.class, back.getClass());
        assertEquals("Blue Crab", text(back, R.id.tv_product_name));
        // The returning page reloads the stored cart, so its stepper shows qty 1 and its total
        // shows 1 × 480 = 480.00.
        assertEquals("1", text(back, R.id.value_tv));
        assertEquals("480.00", text(back, R.id.tv_total_amount));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void productPageShowsPricesSpecialPriceAndStock() throws Exception {
        // A product without a special price hides the list-price row and shows its one price as
        // the special price.
        ProductDescriptionActivity plain = product(category("Chicken"), "Chicken Breast Boneless");
        assertEquals(View.GONE, plain.findViewById(R.id.rl_price).getVisibility());
        assertEquals("320.00", text(plain, R.id.tv_special_price));
        // This product shows its stepper straight away and is in stock, so the out-of-stock label
        // stays hidden.
        assertEquals(View.VISIBLE, plain.findViewById(R.id.stepper).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_out_of_stock).getVisibility());

        ProductDescriptionActivity special = product(back(plain), "Whole Chicken");
        assertEquals(View.VISIBLE, special.findViewById(R.id.rl_price).getVisibility());
        assertEquals("240.00", text(special, R.id.tv_price));
        assertEquals("210.00", text(special, R.id.tv_special_price));
        // The product page stores the price it charges, the special price 210.00, under SP_PRICE.
        assertEquals("210.00", prefs().getString(SP_PRICE, null));
        // The product image loads after the page opens, so its drawable is awaited rather than
        // checked at once.
        waitFor(() -> ((ImageView) special.findViewById(R.id.iv_product_img)).getDrawable() != null);

        ProductDescriptionActivity sold_out = product(back(special), "Chicken Drumsticks");
        // An out-of-stock product shows the label and hides both the stepper and the cut selector,
        // so it cannot be added from its page.
        assertEquals(View.VISIBLE, sold_out.findViewById(R.id.tv_out_of_stock).getVisibility());
        assertEquals(View.GONE, sold_out.findViewById(R.id.stepper).getVisibility());
        assertEquals(View.GONE, sold_out.findViewById(R.id.rl_select_your_cut_type_container).getVisibility());
    }

    @Test
    public void productPageStepperAddsChangesAndRemovesWithTotals() throws Exception {
        ProductDescriptionActivity prawns = product(category("Prawns and Crabs"), "Tiger Prawns");
        prawns.findViewById(R.id.plus).performClick();
        ProductDescriptionActivity crab = product(back(prawns), "Blue Crab");
        // The page total covers only this product, so Blue Crab shows 0.00 even though Tiger
        // Prawns is already in the cart.
        assertEquals("0.00", text(crab, R.id.tv_total_amount));
        crab.findViewById(R.id.plus).performClick();
        crab.findViewById(R.id.plus).performClick();
        assertEquals(2, cart().length());
        assertEquals("2", text(crab, R.id.tv_badge_for_added));
        // Two Blue Crab at 480.00 give 960.00 on the page, while the badge counts the two cart
        // rows.
        assertEquals("960.00", text(crab, R.id.tv_total_amount));
        // SP_TOTAL_AMOUNT holds the whole cart: 650 + 960 = 1610.
        assertEquals(1610.0, Double.parseDouble(prefs().getString(SP_TOTAL_AMOUNT, null)), 0);

        crab.findViewById(R.id.minus).performClick();
        // Blue Crab was added second, so it sits at index 1 of the stored array.
        assertEquals("1", cart().getJSONObject(1).getString("added_product_qty"));
        assertEquals(480.0, cart().getJSONObject(1).getDouble("added_product_total_price"), 0);
        // One crab fewer: 650 + 480 = 1130.
        assertEquals(1130.0, Double.parseDouble(prefs().getString(SP_TOTAL_AMOUNT, null)), 0);

        prawns = product(back(crab), "Tiger Prawns");
        assertEquals("1", text(prawns, R.id.value_tv));
        assertEquals("650.00", text(prawns, R.id.tv_total_amount));
        // Minus at qty 1 on the product page removes the row with no confirmation, unlike the cart
        // screen.
        prawns.findViewById(R.id.minus).performClick();
        assertEquals(1, cart().length());
        assertEquals("402", cart().getJSONObject(0).getString("added_product_id"));
        assertEquals("1", text(prawns, R.id.tv_badge_for_added));
        // With Tiger Prawns gone, Blue Crab moves to index 0, the badge counts one row, and this
        // page's own total is 0.00.
        assertEquals("0.00", text(prawns, R.id.tv_total_amount));
        assertEquals(480.0, Double.parseDouble(prefs().getString(SP_TOTAL_AMOUNT, null)), 0);
    }

    @Test
    public void cartRowsChangeQuantityAskBeforeRemovingAndEmpty() throws Exception {
        AddedCartActivity cart = cartOfTigerPrawnsAndBlueCrab();
        RecyclerView rv_cart_list = cart.findViewById(R.id.rv_cart_list);

        tapIn(rv_cart_list, "Tiger Prawns", R.id.plus);
        assertEquals("2", cart().getJSONObject(0).getString("added_product_qty"));
        assertEquals(1300.0, cart().getJSONObject(0).getDouble("added_product_total_price"), 0);
        // The cart row's special-price field shows the row total, 2 × 650 = 1300.00, not the unit
        // price.
        assertEquals("1300.00", text(cartRow(rv_cart_list, "Tiger Prawns"), R.id.tv_special_price));
        // 1300 + 480 = 1780.
        assertEquals("1780.00", text(cart, R.id.tv_total_amount));

        // Down to 0 asks first; "No" keeps the row as stored.
        tapIn(rv_cart_list, "Blue Crab", R.id.minus);
        // The positive button is "No" here, so the row stays at qty 1 both in storage and on
        // screen.
        answer(DialogInterface.BUTTON_POSITIVE); // "No"
        assertEquals(2, cart().length());
        assertEquals("1", cart().getJSONObject(1).getString("added_product_qty"));
        assertEquals("1", text(cartRow(rv_cart_list, "Blue Crab"), R.id.tv_qty));

        tapIn(rv_cart_list, "Blue Crab", R.id.rl_delete);
        answer(DialogInterface.BUTTON_NEGATIVE); // "Yes"
        // Removing Blue Crab leaves only Tiger Prawns, whose 1300.00 is now the whole total.
        assertEquals(1, cart().length());
        assertEquals("401", cart().getJSONObject(0).getString("added_product_id"));
        assertEquals("1300.00", text(cart, R.id.tv_total_amount));

        tapIn(rv_cart_list, "Tiger Prawns", R.id.minus);
        // From qty 2, one minus leaves a single unit at 650.00 with no dialog; only going down to
        // 0 asks.
        assertEquals(650.0, cart().getJSONObject(0).getDouble("added_product_total_price"), 0);
        tapIn(rv_cart_list, "Tiger Prawns", R.id.minus);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Emptying the cart stores an empty JSON array rather than removing the key.
        assertEquals("[]", prefs().getString(SP_ADDED_CART_PRODUCTS, null));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_nothing_on_cart_container).getVisibility());
        // An empty cart shows its empty view and hides the bottom bar that holds the total and the
        // checkout button.
        assertEquals(View.GONE, cart.findViewById(R.id.ll_bottom_bar).getVisibility());
    }

    @Test
    public void checkoutAsksAGuestToLogInAndDropsASoldOutRow() throws Exception {
        ProductDescriptionActivity page = product(category("Prawns and Crabs"), "Tiger Prawns");
        page.findViewById(R.id.plus).performClick();
        // Chicken Drumsticks went into the cart first, while in stock, and has sold out since; Tiger
        // Prawns went in at 600.00 and costs 650.00 now.
        JSONObject kept = cart().getJSONObject(0).put("added_product_price", "600.00").put("added_product_total_price", "600.0");
        // Parsing the string copy gives an independent object, so changing its id and name leaves
        // kept untouched.
        JSONObject sold_out = new JSONObject(kept.toString());
        sold_out.put("added_product_id", "103").put("added_product_name", "Chicken Drumsticks");
        // The sold-out row goes first, as the comment above describes; commit writes
        // synchronously, so the cart opened next reads both rows.
        prefs().edit().putString(SP_ADDED_CART_PRODUCTS, new JSONArray().put(sold_out).put(kept).toString()).commit();
        page.findViewById(R.id.rl_added_cart).performClick();
        AddedCartActivity cart = (AddedCartActivity) openStarted();

        cart.findViewById(R.id.btn_checkout).performClick();
        // A guest's checkout starts LoginActivity, read here from the application's queue of
        // started activities.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(CASE_ADDED_CART, prefs().getString(FROM, null));
        // Sending a guest to log in checks nothing, so both rows stay in the cart.
        assertEquals(2, cart().length());

        logIn();
        cart.findViewById(R.id.btn_checkout).performClick();
        // The stock check runs against the server after the click, so its out-of-stock toast is
        // awaited before anything else is read.
        waitFor(() -> "Chicken Drumsticks is out of stock".equals(lastToast()));
        // Dropping the row starts the cart screen again, which is taken as the reloaded cart.
        AddedCartActivity reloaded = (AddedCartActivity) openStarted();
        // openStarted(1000) returning null means no further activity started within that wait, so
        // one reload covers both rows.
        assertNull("the cart reloads once, after every row is checked", openStarted(1000));
        assertEquals(1, cart().length());
        assertEquals("401", cart().getJSONObject(0).getString("added_product_id"));
        RecyclerView rv_cart_list = reloaded.findViewById(R.id.rv_cart_list);
        waitFor(() -> rv_cart_list.getChildCount() == 1);
        assertEquals("Tiger Prawns", text(rv_cart_list.getChildAt(0), R.id.tv_product_name));
        // The kept row now shows the current 650.00 instead of the stored 600.00, so the reload
        // takes its prices from the server.
        assertEquals("650.00", text(rv_cart_list.getChildAt(0), R.id.tv_special_price));
        assertEquals("650.00", text(reloaded, R.id.tv_total_amount));
    }

    @Test
    public void productListAnswersAServerErrorAndStopsRetryingOnceLeft() throws Exception {
        // The list is opened directly rather than reached from Home, so the stored cart is set to
        // an empty array first.
        prefs().edit().putString(SP_ADDED_CART_PRODUCTS, "[]").commit();
        serverAnswersNotFound();
        open(ProductListActivity.class);
        waitFor(() -> ERROR.equals(lastToast()));
        // After the error toast, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Offline, the list retries every 500 ms with a toast, until it is left.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, a new list is built and taken through setup while offline.
        ActivityController<ProductListActivity> offline = Robolectric.buildActivity(ProductListActivity.class).setup();
        // One second of main-looper time lets the 500 ms retries and their toasts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Taking the activity through pause, stop and destroy is the "left" in the test's name;
        // the toast count is read only after this.
        offline.pause().stop().destroy();
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds add no toast, so leaving the list stops the retries.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    // ---- how a person gets there ----

    private static ProductListActivity category(String name) throws Exception {
        // Opens a fresh Home and continues with the two-argument form below.
        return category(open(HomeActivity.class), name);
    }

    /**
     * Cancels Home's postcode card (shown while no postcode is saved), taps the category's card and
     * waits for its products (or the "no products" view).
     */
    private static ProductListActivity category(HomeActivity home, String name) throws Exception {
        // Categories load after Home opens, so the wait is for the named card's row, not only for
        // any row.
        RecyclerView rv_category = home.findViewById(R.id.rv_category);
        waitFor(() -> row(rv_category, R.id.tv_category_name, name) != null);
        if (home.findViewById(R.id.cv_pincode_availability).getVisibility() == View.VISIBLE)
            home.findViewById(R.id.tv_cancel).performClick();
        tap(row(rv_category, R.id.tv_category_name, name));
        ProductListActivity list = (ProductListActivity) openStarted();
        RecyclerView rv_product_list = list.findViewById(R.id.rv_product_list);
        // An empty category never gets rows, so the wait also ends when its "no products" view
        // shows.
        waitFor(() -> rv_product_list.getChildCount() > 0
                || list.findViewById(R.id.rl_no_products_found_container).getVisibility() == View.VISIBLE);
        // The list is returned only once it has rows or shows its empty view, so callers can
        // search its rows straight away.
        return list;
    }

    private static ProductDescriptionActivity product(ProductListActivity list, String name) throws Exception {
        // row() returns null when the name is not among the laid-out rows, so the product must be
        // in the list passed in.
        tap(row(list.findViewById(R.id.rv_product_list), R.id.tv_product_name, name));
        return (ProductDescriptionActivity) openStarted();
    }

    /** The product page's back arrow: the list it came from, loaded again. */
    private static ProductListActivity back(ProductDescriptionActivity page) throws Exception {
        page.findViewById(R.id.rl_back_arrow).performClick();
        // The back arrow starts a new list instead of finishing the page, so that list is taken
        // and its products are awaited again.
        ProductListActivity list = (ProductListActivity) openStarted();
        RecyclerView rv_product_list = list.findViewById(R.id.rv_product_list);
        // The wait needs at least one row, so this helper only fits categories that have products.
        waitFor(() -> rv_product_list.getChildCount() > 0);
        return list;
    }

    /** Tiger Prawns and Blue Crab put in the cart from their pages, and the cart opened with both rows. */
    private static AddedCartActivity cartOfTigerPrawnsAndBlueCrab() throws Exception {
        ProductDescriptionActivity page = product(category("Prawns and Crabs"), "Tiger Prawns");
        // The first plus on each page stores qty 1, so the cart gets Tiger Prawns at 650.00 and
        // Blue Crab at 480.00, in that order.
        page.findViewById(R.id.plus).performClick();
        page = product(back(page), "Blue Crab");
        page.findViewById(R.id.plus).performClick();
        // The cart icon on the product page opens the cart; both rows are awaited so callers can
        // tap them.
        page.findViewById(R.id.rl_added_cart).performClick();
        AddedCartActivity cart = (AddedCartActivity) openStarted();
        RecyclerView rv_cart_list = cart.findViewById(R.id.rv_cart_list);
        waitFor(() -> rv_cart_list.getChildCount() == 2);
        return cart;
    }

    /** A customer signed up on the server and logged in, as LoginActivity leaves the preferences. */
    private static void logIn() throws Exception {
        // customers++ gives each call a new number: the first call makes "9840000010", the next
        // "9840000011".
        String mobile = "98400000" + (10 + customers++);
        JsonObject customer = new JsonObject();
        customer.addProperty("firstname", "Asha");
        customer.addProperty("lastname", "Raman");
        customer.addProperty("email", "asha" + mobile + "@mail.example");
        customer.addProperty("telephone", mobile);
        customer.addProperty("password", "secret1");
        // The signup answer's result.customer_id is what the app later sends as the customer.
        String customer_id = post("api/customer/_signup", customer).getAsJsonObject("result").get("customer_id").getAsString();
        // Writes the same keys LoginActivity sets (login flag, customer id, phone and FCM id) in
        // one synchronous commit, so checkout sees a logged-in customer.
        prefs().edit().putBoolean(SP_LOGIN_STATUS, true)
                .putString(SP_CUSTOMER_ID, customer_id)
                .putString(SP_PHONE_NUMBER, mobile).putString(SP_FCM_ID, "token-" + mobile).commit();
    }

    // ---- reading the screen and the preferences ----

    /** The product's cart row once the list has settled (its change animations over), as a person sees it. */
    private static View cartRow(RecyclerView rv_cart_list, String product_name) throws Exception {
        // Rows can be mid-animation after a change, so the search waits until the list has
        // settled.
        waitFor(() -> !rv_cart_list.isAnimating());
        return row(rv_cart_list, R.id.tv_product_name, product_name);
    }

    private static void tapIn(RecyclerView rv_cart_list, String product_name, int id) throws Exception {
        // id names a view inside the row, such as plus, minus or rl_delete, and that view is
        // tapped, not the row itself.
        tap(cartRow(rv_cart_list, product_name).findViewById(id));
    }

    private static View row(RecyclerView rv, int id, String text) {
        // Only children the RecyclerView has laid out are searched, and the first whose view id
        // shows exactly text is returned.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (text.equals(text(child, id))) return child;
        }
        // null signals that no laid-out row matched, which category() polls for until the card
        // appears.
        return null;
    }

    /** Answers the remove confirmation that the last tap opened ("Yes" is its negative button). */
    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must already be showing; otherwise the tap before it did not ask.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling the main looper runs what the button's handler posted before the caller checks
        // the cart.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONArray cart() throws Exception {
        // Parses the stored cart afresh on each call, so a later call sees any change the app has
        // since committed.
        return new JSONArray(prefs().getString(SP_ADDED_CART_PRODUCTS, null));
    }
}
