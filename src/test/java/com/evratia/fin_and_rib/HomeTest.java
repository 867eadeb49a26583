package com.evratia.fin_and_rib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evratia.fin_and_rib.Activities.DeliveryTypeNewActivity;
import com.evratia.fin_and_rib.Activities.Main.AddedCartActivity;
import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.Activities.Main.SettingsActivity;
import com.evratia.fin_and_rib.Activities.Main.SplashActivity;
import com.evratia.fin_and_rib.Activities.NavigationItems.AboutUsActivity;
import com.evratia.fin_and_rib.Activities.NavigationItems.FaqActivity;
import com.evratia.fin_and_rib.Activities.NavigationItems.SupportActivity;
import com.evratia.fin_and_rib.Activities.NavigationItems.TermsConditionsActivity;
import com.evratia.fin_and_rib.Activities.UserLogins.LoginActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cat.ereza.customactivityoncrash.activity.GeneralAsyncTaskOk;
import cat.ereza.customactivityoncrash.activity.ProductConfig;

/**
 * Start, Home (sections, postcode check, drawer, log-out), the drawer's information screens, the
 * settings and older delivery summary screens, and the raw server call (GUIDE.md jobs 1-3, 19-22).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h2000dp")
public class HomeTest extends AppHost {

    private static final String MARQUEE = "Fresh cuts every morning. Express delivery within 90 minutes, scheduled delivery free of charge.";

    // ---- job 1: start ----

    @Test
    public void splashShowsVersionStoresTokenAndOpensHomeAfterThreeSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // 2900 ms stays just under the splash's three second delay, so the checks below see the
        // splash before it hands over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));

        assertEquals("1.0", ((TextView) splash.findViewById(R.id.tv_version_number)).getText().toString());
        assertEquals("1.0", prefs().getString("sp_version_number", null));
        // The stored device token must equal the Firebase instance token available in the test
        // environment.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), prefs().getString("sp_device_token", null));
        // getNextStartedActivity removes the intent it returns; null means nothing was started
        // within the 2.9 s.
        assertNull("nothing opens before 3 s", shadowOf(app).getNextStartedActivity());

        // Another 200 ms brings the clock to 3.1 s, past the delay, so Home has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(openStarted() instanceof HomeActivity);
        assertTrue(splash.isFinishing());
        // "from" records which screen sent the user on; other tests expect "case_home" and
        // "settings" here.
        assertEquals("case_splash", prefs().getString("from", null));

        // Left with back before the 3 s are over, the splash opens nothing.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // A fresh splash is left with back and then taken through pause, stop and destroy before
        // its delay is over.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Four seconds passes the three second delay, so a start that had not been cancelled would
        // now be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(openStarted(5000));
    }

    // ---- job 2: home ----

    @Test
    public void homeShowsTheServersBannersMarqueeCategoriesAndRows() throws Exception {
        // A saved postcode keeps the postcode check hidden, and the two cart entries should make
        // the badge read 2.
        prefs().edit().putString("sp_available_pincode", "600001")
                .putString("sp_added_cart_products", "[{\"added_product_id\":\"101\"},{\"added_product_id\":\"302\"}]").commit();
        HomeActivity home = openHome();

        assertEquals(MARQUEE, homeText(home, R.id.tv_marquee_text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_marquee).getVisibility());
        // shownTexts keeps layout order, so these lists also check the order of the rows.
        assertEquals(Arrays.asList("Chicken", "Lamb & Goat", "Fish", "Prawns and Crabs", "Ready to Cook"),
                shownTexts(home.findViewById(R.id.rv_category)));
        // An offer shows the old price before the price to pay; no offer shows the price alone.
        assertEquals(Arrays.asList("Whole Chicken", "Price: ", "240.00", "210.00", "Chicken Drumsticks", "Price: ", "280.00",
                "Goat Curry Cut", "Price: ", "780.00", "720.00", "Seer Fish", "Price: ", "900.00"),
                shownTexts(home.findViewById(R.id.rv_featured_items)));
        // Rohu carries an offer, so its old price 260.00 comes before the price to pay, 230.00.
        assertEquals(Arrays.asList("Chicken Breast Boneless", "Price: ", "320.00", "Lamb Chops", "Price: ", "950.00",
                "Rohu", "Price: ", "260.00", "230.00", "Tiger Prawns", "Price: ", "650.00"),
                shownTexts(home.findViewById(R.id.rv_best_seller_items)));
        // The badge counts the entries of sp_added_cart_products: two objects give "2".
        assertEquals("2", homeText(home, R.id.tv_badge_for_added));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_badge_for_added).getVisibility());

        // The three banners turn every 4 s, bouncing at either end.
        ViewPager vp_slide_show = home.findViewById(R.id.vp_slide_show);
        // The current page is sampled before each 4 s step. It goes 0, then 1 and 2, then bounces
        // back to 1 and 0, across five samples and 20 s of looper time.
        assertEquals(3, vp_slide_show.getAdapter().getCount());
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            pages.add(vp_slide_show.getCurrentItem());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertEquals(Arrays.asList(0, 1, 2, 1, 0), pages);

        // The drawer opens and closes from the menu icon.
        DrawerLayout drawer = home.findViewById(R.id.dl_main_container);
        // frames is needed after each click, since the drawer only moves while its window is
        // drawn.
        home.findViewById(R.id.iv_navigation_icon).performClick();
        frames(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.iv_navigation_icon).performClick();
        frames(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerHeaderAndItemsFollowTheLoginState() throws Exception {
        // With no login flag stored, Home is a guest screen.
        HomeActivity guest = openHome();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.ll_no_login_container).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.ll_login_container).getVisibility());
        assertAccountItems(guest, false);
        // Tapping the guest header starts the log-in screen and records Home as where the user
        // came from.
        guest.findViewById(R.id.ll_no_login_container).performClick();
        assertTrue(openStarted() instanceof LoginActivity);
        assertEquals("case_home", prefs().getString("from", null));

        // A log-in needs both sp_login_status and sp_fcm_id; the last part of this test removes
        // the second.
        prefs().edit().putBoolean("sp_login_status", true).putString("sp_fcm_id", "fcm-1")
                .putString("sp_user_name", "Asha Raman").putString("sp_phone_number", "9876543210").commit();
        HomeActivity member = openHome();
        assertEquals(View.GONE, member.findViewById(R.id.ll_no_login_container).getVisibility());
        assertEquals(View.VISIBLE, member.findViewById(R.id.ll_login_container).getVisibility());
        assertEquals("Asha Raman", homeText(member, R.id.tv_customer_name));
        assertEquals("9876543210", homeText(member, R.id.tv_customer_mobile));
        assertAccountItems(member, true);

        // The flag alone is not a login: without sp_fcm_id it is reset and the log-in screen opens.
        prefs().edit().remove("sp_fcm_id").commit();
        // open is used instead of openHome, since only the reset flag and the started log-in
        // screen are checked.
        open(HomeActivity.class);
        // The default of true means the assert passes only when false was stored.
        assertFalse(prefs().getBoolean("sp_login_status", true));
        assertTrue(openStarted() instanceof LoginActivity);
    }

    @Test
    public void cartBadgeAndCartButtonFollowTheStoredCart() throws Exception {
        // Without a stored cart, Home stores "[]" and hides the badge.
        HomeActivity empty = openHome();
        assertEquals("[]", prefs().getString("sp_added_cart_products", null));
        assertEquals(View.GONE, empty.findViewById(R.id.tv_badge_for_added).getVisibility());
        // An empty cart answers with a toast and starts nothing.
        empty.findViewById(R.id.rl_added_cart).performClick();
        assertEquals("Your Cart is Empty", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        prefs().edit().putString("sp_added_cart_products", "[{\"added_product_id\":\"101\"}]").commit();
        HomeActivity one = openHome();
        assertEquals("1", homeText(one, R.id.tv_badge_for_added));
        one.findViewById(R.id.rl_added_cart).performClick();
        // The intent is only read and not opened, so the cart screen itself never runs in this
        // test.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddedCartActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("case_home", prefs().getString("from", null));
    }

    @Test
    public void exitDialogNoStaysYesCloses() throws Exception {
        HomeActivity home = openHome();
        // Back shows an exit dialog instead of leaving Home.
        home.onBackPressed();
        AlertDialog exit = latestAlert();
        assertEquals("Sure to exit!", message(exit));
        press(exit, DialogInterface.BUTTON_POSITIVE); // labelled "No"
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = latestAlert();
        // The roles and labels of the buttons are crossed, so the test picks each button by its
        // role constant and checks the label.
        assertEquals("Yes", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
    }

    /** Home's view built again over the same fragment, as on coming back to it from the back stack. */
    @Test
    public void homeBuiltAgainShowsEachListOnceAndTurnsItsBannersFromTheFirst() throws Exception {
        HomeActivity home = openHome();
        // With turns every 4 s, the pager goes 0→1 at 4 s, 1→2 at 8 s and 2→1 at 12 s, so at 13 s
        // it rests on 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13)); // turned back from the last banner
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Detaching and attaching the same fragment tears down and rebuilds its view while the
        // fragment instance stays.
        home.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        ViewPager vp_slide_show = home.findViewById(R.id.vp_slide_show);
        // The rebuilt view loads again, so the test waits for every list and the pager adapter
        // before counting.
        waitFor(() -> count(home, R.id.rv_category) > 0 && count(home, R.id.rv_featured_items) > 0
                && count(home, R.id.rv_best_seller_items) > 0 && vp_slide_show.getAdapter() != null);
        // Exact counts of 5, 4 and 4 show that each list was filled once, not appended to a second
        // time.
        assertEquals(5, count(home, R.id.rv_category));
        assertEquals(4, count(home, R.id.rv_featured_items));
        assertEquals(4, count(home, R.id.rv_best_seller_items));
        assertEquals(3, vp_slide_show.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Page 1 after one 4 s turn means the banners restarted from 0; continuing from the old
        // state would have gone back to 0.
        assertEquals(1, vp_slide_show.getCurrentItem());
    }

    @Test
    public void aServerErrorClosesTheLoadingDialogsOfHomeAndItsPostcodeCheck() throws Exception {
        // From here Home's calls get 404, so its loading fails.
        serverAnswersNotFound();
        HomeActivity home = open(HomeActivity.class);
        // The failure shows the generic error toast, and the loading dialog that was latest must
        // be closed.
        waitFor(() -> ERROR.equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) home.findViewById(R.id.et_pincode)).setText("600017");
        home.findViewById(R.id.tv_ok).performClick();
        // The postcode check shows its own loading dialog, and the 404 answer must close it too.
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        waitFor(() -> !check.isShowing());
        // A failed check stores no postcode.
        assertNull(prefs().getString("sp_available_pincode", null));
    }

    @Test
    public void withoutNetworkHomeShowsItsOfflineViewAndLoadsOnceBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = open(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_no_network).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ns_home_container).getVisibility());

        // Restoring the network without reopening Home shows that Home notices the change and
        // loads on its own.
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> loaded(home));
        assertEquals(View.GONE, home.findViewById(R.id.rl_no_network).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ns_home_container).getVisibility());
    }

    // ---- job 3: postcode ----

    @Test
    public void postcodeAcceptedIsSavedShownAndOfferedForChange() throws Exception {
        HomeActivity home = openHome();
        assertEquals("no saved postcode: the check is asked for", View.VISIBLE, home.findViewById(R.id.cv_pincode_availability).getVisibility());

        ((EditText) home.findViewById(R.id.et_pincode)).setText("600017");
        home.findViewById(R.id.tv_ok).performClick();
        // The check is answered from the network, so the test waits on the stored postcode rather
        // than on the click.
        waitFor(() -> "600017".equals(prefs().getString("sp_available_pincode", null)));
        assertEquals("Delivery available at 600017", lastToast());
        assertEquals("Your Pincode : 600017", homeText(home, R.id.tv_available_pincode));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_available_pincode).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cv_pincode_availability).getVisibility());

        // A second Home reads the saved postcode and keeps the check card hidden.
        HomeActivity again = openHome();
        assertEquals("Your Pincode : 600017", homeText(again, R.id.tv_available_pincode));
        assertEquals(View.GONE, again.findViewById(R.id.cv_pincode_availability).getVisibility());
        again.findViewById(R.id.rl_pincode_edit).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.cv_pincode_availability).getVisibility());
        // The edit button reopens the card with the saved code filled in.
        assertEquals("600017", ((EditText) again.findViewById(R.id.et_pincode)).getText().toString());
        // Cancel hides the card and leaves the saved postcode as it was.
        again.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.cv_pincode_availability).getVisibility());
    }

    @Test
    public void postcodeRefusals() throws Exception {
        prefs().edit().putString("sp_available_pincode", "600001").commit();
        HomeActivity home = openHome();
        home.findViewById(R.id.rl_pincode_edit).performClick();
        EditText et_pincode = home.findViewById(R.id.et_pincode);

        // Empty input is refused on the spot with an error on the field.
        et_pincode.setText("");
        home.findViewById(R.id.tv_ok).performClick();
        assertEquals("Please enter your postcode", String.valueOf(et_pincode.getError()));
        // Five digits fail the six digit rule, and the card stays open.
        et_pincode.setText("60001");
        home.findViewById(R.id.tv_ok).performClick();
        assertEquals("Postcode must be 6 numbers", String.valueOf(et_pincode.getError()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_pincode_availability).getVisibility());

        // Six digits the server refuses: the toast comes from the server's answer, and the saved
        // 600001 is kept.
        et_pincode.setText("999999");
        home.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "Delivery not available".equals(lastToast()));
        assertEquals("600001", prefs().getString("sp_available_pincode", null));
        assertEquals("Your Pincode : 600001", homeText(home, R.id.tv_available_pincode));
    }

    // ---- job 19: log out ----

    @Test
    public void logoutFromTheDrawerAfterConfirmation() throws Exception {
        prefs().edit().putBoolean("sp_login_status", true).putString("sp_fcm_id", "fcm-1")
                .putString("sp_user_name", "Asha Raman").putString("sp_delivery_address_list_arr", "[{\"address_id\":\"1\"}]").commit();
        HomeActivity home = openHome();

        pickDrawerItem(home, R.id.nav_logout);
        AlertDialog confirm = latestAlert();
        assertEquals("Sure to logout!", message(confirm));
        press(confirm, DialogInterface.BUTTON_NEGATIVE); // "no"
        assertTrue(prefs().getBoolean("sp_login_status", false));
        assertEquals("fcm-1", prefs().getString("sp_fcm_id", null));
        // Refusing still starts an activity; openStarted asserts this and takes it off the queue,
        // so that the later openStarted call reads the activity started after "yes".
        openStarted();

        pickDrawerItem(home, R.id.nav_logout);
        // "yes" clears the flag, the fcm id and the address list, shows a toast and starts Home
        // again.
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE); // "yes"
        assertFalse(prefs().getBoolean("sp_login_status", true));
        assertNull(prefs().getString("sp_fcm_id", null));
        assertEquals("[]", prefs().getString("sp_delivery_address_list_arr", null));
        assertEquals("Logout Successfully", lastToast());
        // The restarted Home shows the guest header and hides the account items.
        HomeActivity after = (HomeActivity) openStarted();
        assertEquals(View.VISIBLE, after.findViewById(R.id.ll_no_login_container).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.ll_login_container).getVisibility());
        assertAccountItems(after, false);
    }

    // ---- job 20: about us, FAQ, support, terms ----

    @Test
    public void drawerInformationScreens() throws Exception {
        HomeActivity home = openHome();

        pickDrawerItem(home, R.id.nav_about_us);
        Activity about = openStarted();
        assertTrue(about instanceof AboutUsActivity);
        assertTrue(shownTexts(about.getWindow().getDecorView()).contains("Fin & Rib brings fresh fish and meat to your door."));

        pickDrawerItem(home, R.id.nav_faq);
        Activity faq = openStarted();
        assertTrue(faq instanceof FaqActivity);
        assertTrue(shownTexts(faq.getWindow().getDecorView()).contains("How do I place an order?"));
        // Back from FAQ starts Home as a new activity, and openStarted expects that.
        faq.findViewById(R.id.ll_back).performClick();
        assertTrue(openStarted() instanceof HomeActivity);

        pickDrawerItem(home, R.id.nav_support);
        SupportActivity support = (SupportActivity) openStarted();
        // Both numbers are checked the same way; i + 1 gives the last digit, 1 then 2.
        int[] numbers = {R.id.tv_telephone_1, R.id.tv_telephone_2};
        for (int i = 0; i < 2; i++) {
            support.findViewById(numbers[i]).performClick();
            Intent dial = shadowOf(support).getNextStartedActivity();
            // Either a dial or a call intent is accepted, and the telephone number goes in the
            // intent's data.
            assertTrue(Intent.ACTION_DIAL.equals(dial.getAction()) || Intent.ACTION_CALL.equals(dial.getAction()));
            assertEquals("tel:+44163296000" + (i + 1), dial.getDataString());
        }

        pickDrawerItem(home, R.id.nav_terms_condition);
        TermsConditionsActivity terms = (TermsConditionsActivity) openStarted();
        TabLayout tabs = terms.findViewById(R.id.tl_terms_conditions);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Refund Policy", "Privacy Policy", "Delivery Information"};
        ViewPager pager = terms.findViewById(R.id.vp_terms_conditions);
        // Tabs are picked from last to first, so each select moves the pager from another page;
        // selecting the first tab on an unmoved pager would prove nothing.
        for (int i = 2; i >= 0; i--) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // One second lets the pager finish its page change before the current item and the
            // shown texts are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(i, pager.getCurrentItem());
            assertTrue(shownTexts(pager).contains(titles[i]));
        }
    }

    // ---- job 21: settings and the older delivery summary ----

    @Test
    public void settingsLogoutSwitchAndTermsLink() throws Exception {
        prefs().edit().putBoolean("sp_login_status", true).putString("sp_fcm_id", "fcm-1").commit();
        SettingsActivity settings = open(SettingsActivity.class);
        SwitchCompat swc_sett_logout = settings.findViewById(R.id.swc_sett_logout);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cv_logout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cv_logged_email).getVisibility());
        // While logged in, the log-out card shows with the switch off; turning it on asks for
        // confirmation.
        assertFalse(swc_sett_logout.isChecked());

        swc_sett_logout.performClick();
        AlertDialog confirm = latestAlert();
        assertEquals("Sure to logout!", message(confirm));
        press(confirm, DialogInterface.BUTTON_NEGATIVE); // "no"
        // "no" turns the switch back off and keeps the log-in.
        assertFalse(swc_sett_logout.isChecked());
        assertTrue(prefs().getBoolean("sp_login_status", false));

        swc_sett_logout.performClick();
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE); // "yes"
        assertFalse(prefs().getBoolean("sp_login_status", true));
        assertEquals("Logout Successfully", lastToast());
        // "yes" hides the log-out card, logs out and starts Home.
        assertEquals(View.GONE, settings.findViewById(R.id.cv_logout).getVisibility());
        assertTrue(openStarted() instanceof HomeActivity);

        // A second settings screen, opened after the log-out, is built as a guest's and hides both
        // account cards.
        SettingsActivity guest = open(SettingsActivity.class);
        assertEquals(View.GONE, guest.findViewById(R.id.cv_logout).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.cv_logged_email).getVisibility());
        guest.findViewById(R.id.cv_terms_and_conditions).performClick();
        // The terms link records "settings" as where the user came from.
        assertEquals("settings", prefs().getString("from", null));
        assertTrue(openStarted() instanceof TermsConditionsActivity);
    }

    @Test
    public void deliverySummaryChosenSlotShowsDateAtTime() throws Exception {
        DeliveryTypeNewActivity summary = open(DeliveryTypeNewActivity.class);
        View chooser = summary.findViewById(R.id.cv_choose_date_time);
        // The summary opens with express delivery chosen and the date chooser hidden.
        assertEquals(View.GONE, chooser.getVisibility());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.ll_express_delivery_orange).getVisibility());

        summary.findViewById(R.id.rl_scheduled_delivery_container).performClick();
        assertEquals(View.VISIBLE, chooser.getVisibility());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.ll_scheduled_delivery_orange).getVisibility());
        ExpandableListView dates = summary.findViewById(R.id.ev_delivery_date_time_list);
        // One second lets the expandable list lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("14/09/2019", ((TextView) dates.getChildAt(1).findViewById(R.id.tv_date)).getText().toString());
        // The row gets a real touch through its window, so the list's own click handling expands
        // the date group.
        tap(dates.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView slot = null;
        // The slot rows' positions after the expansion are not fixed, so every child is scanned
        // for the wanted slot text.
        for (int i = 0; i < dates.getChildCount(); i++) {
            TextView tv = dates.getChildAt(i).findViewById(R.id.tv_delivery_time);
            if (tv != null && tv.getText().toString().equals("4:00 PM to 6:00 PM")) slot = tv;
        }
        assertNotNull("the date's time slots are shown", slot);
        slot.performClick();

        assertEquals(View.GONE, chooser.getVisibility());
        // The summary joins the date and the slot with " at ", and both parts are stored
        // separately as well.
        assertEquals("14/09/2019 at 4:00 PM to 6:00 PM", homeText(summary, R.id.tv_delivery_date_time));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.tv_delivery_date_time).getVisibility());
        assertEquals("14/09/2019", prefs().getString("sp_delivery_date", null));
        assertEquals("4:00 PM to 6:00 PM", prefs().getString("sp_delivery_time", null));
    }

    // ---- job 22: raw server call ----

    @Test
    public void rawServerCallPostsOffTheMainThreadAndHandsTheTextToTheListener() throws Exception {
        // One element arrays hold what the callback sets, since a lambda can only capture
        // effectively final locals.
        String[] got = new String[1];
        int[] code = {0};
        boolean[] on_main = {false};
        GeneralAsyncTaskOk.startServerCall(listener((request_code, result) -> {
                    code[0] = request_code;
                    got[0] = result;
                    on_main[0] = Looper.myLooper() == Looper.getMainLooper();
                }), 7, server.baseUrl() + "?route=api/custom/_checkpincode", "{\"pincode\":\"600028\"}",
                ProductConfig.Constants.RequestType.POST, RuntimeEnvironment.getApplication());
        // startServerCall returns before the answer, and the callback runs on a later turn of the
        // main looper.
        assertNull("not answered on the caller's turn", got[0]);
        waitFor(() -> got[0] != null);
        // The listener gets the response body as raw text, not parsed.
        assertEquals("{\"status\":\"success\",\"result\":{\"message\":\"Delivery available at 600028\"}}", got[0]);
        assertEquals(7, code[0]);
        // The callback must run on the main looper, which is why waitFor's idling lets it arrive.
        assertTrue(on_main[0]);
    }

    @Test
    public void rawServerCallGetSendsNoBodyEachCallKeepsItsMethodAndAFailedCallIsAConnectError() throws Exception {
        List<String> got = new ArrayList<>();
        GeneralAsyncTaskOk.WebServicesListener into_list = listener((request_code, result) -> got.add(result));
        String check = server.baseUrl() + "?route=api/custom/_checkpincode";
        // A GET sends no body, so the server sees no pincode and refuses, even though a pincode is
        // passed.
        GeneralAsyncTaskOk.startServerCall(into_list, 1, check, "{\"pincode\":\"600028\"}",
                ProductConfig.Constants.RequestType.GET, RuntimeEnvironment.getApplication());
        waitFor(() -> got.size() == 1);
        assertEquals("{\"status\":\"error\",\"result\":{\"message\":\"Delivery not available\"}}", got.get(0));

        // The server holds the first answer until a POST and then a GET are started behind it.
        synchronized (server) {
            // Entries in got follow answer order: entry 1 comes from call 2, entry 2 from the POST
            // with a pincode and entry 3 from the GET after it, so each call must keep its own
            // method.
            GeneralAsyncTaskOk.startServerCall(into_list, 2, check, "{}", ProductConfig.Constants.RequestType.GET, RuntimeEnvironment.getApplication());
            GeneralAsyncTaskOk.startServerCall(into_list, 3, check, "{\"pincode\":\"600028\"}", ProductConfig.Constants.RequestType.POST, RuntimeEnvironment.getApplication());
            GeneralAsyncTaskOk.startServerCall(into_list, 4, check, "{}", ProductConfig.Constants.RequestType.GET, RuntimeEnvironment.getApplication());
        }
        waitFor(() -> got.size() == 4);
        assertEquals("{\"status\":\"success\",\"result\":{\"message\":\"Delivery available at 600028\"}}", got.get(2));
        assertEquals("{\"status\":\"error\",\"result\":{\"message\":\"Delivery not available\"}}", got.get(3));

        // The test expects this loopback address to fail to connect, so onConnectError runs and
        // adds its marker text.
        GeneralAsyncTaskOk.startServerCall(into_list, 5, "http://127.0.0.1:1/index.php/", "{}",
                ProductConfig.Constants.RequestType.POST, RuntimeEnvironment.getApplication());
        waitFor(() -> got.size() == 5);
        assertEquals("onConnectError", got.get(4));
    }

    // ---- helpers ----

    private interface Success {
        /**
         * Lets a lambda act for the listener's success path.
         */
        void onSuccess(int request_code, String result);
    }

    /**
     * Both success and connect error go to the one callback; a connect error passes the text
     * "onConnectError" so tests can tell it apart.
     */
    private static GeneralAsyncTaskOk.WebServicesListener listener(Success success) {
        return new GeneralAsyncTaskOk.WebServicesListener() {
            @Override
            public void onSuccess(int requestCode, String result) {
                success.onSuccess(requestCode, result);
            }

            @Override
            public void onFailure(int requestCode, int responseCode, String result) {
                // Any HTTP failure answer throws an AssertionError.
                throw new AssertionError("onFailure " + responseCode);
            }

            @Override
            public void onConnectError(int requestCode) {
                success.onSuccess(requestCode, "onConnectError");
            }
        };
    }

    /** Home opened and its five server sections filled. */
    private static HomeActivity openHome() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        waitFor(() -> loaded(home));
        return home;
    }

    /**
     * Exact counts of 5, 4 and 4 are required, along with the pager adapter and the marquee text;
     * count gives -1 for a missing list or adapter, so a half-built screen never passes.
     */
    private static boolean loaded(HomeActivity home) {
        return count(home, R.id.rv_category) == 5 && count(home, R.id.rv_featured_items) == 4
                && count(home, R.id.rv_best_seller_items) == 4 && ((ViewPager) home.findViewById(R.id.vp_slide_show)).getAdapter() != null
                && MARQUEE.equals(homeText(home, R.id.tv_marquee_text));
    }

    private static int count(Activity activity, int rv_id) {
        RecyclerView rv = activity.findViewById(rv_id);
        // -1 is never a real item count, so it tells a missing list apart from an empty one.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static String homeText(Activity activity, int id) {
        TextView tv = activity.findViewById(id);
        // Ids missing from the activity's tree are looked up in the drawer's header, where the
        // customer name and number live.
        if (tv == null) tv = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
        return tv.getText().toString();
    }

    /** The texts a person sees under view, in layout order. */
    private static List<String> shownTexts(View view) {
        // Idling first runs pending layout and binding posts, so the texts read are the ones that
        // would be shown.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and views not laid out (width 0) are skipped together with everything under
        // them.
        if (!view.isShown() || view.getWidth() == 0) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static void assertAccountItems(HomeActivity home, boolean visible) {
        NavigationView nav_view = home.findViewById(R.id.nav_view);
        // Each assert carries the item's title, so a failure names the menu item.
        for (int id : new int[]{R.id.nav_my_profile, R.id.nav_my_orders, R.id.nav_change_password, R.id.nav_logout})
            assertEquals(nav_view.getMenu().findItem(id).getTitle().toString(), visible, nav_view.getMenu().findItem(id).isVisible());
    }

    /** Opens the drawer from its icon and picks the item, as a person does. */
    private static void pickDrawerItem(HomeActivity home, int item_id) {
        DrawerLayout drawer = home.findViewById(R.id.dl_main_container);
        // The icon toggles the drawer, so it is clicked only when the drawer is closed.
        if (!drawer.isDrawerOpen(GravityCompat.START)) home.findViewById(R.id.iv_navigation_icon).performClick();
        frames(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // performIdentifierAction returns true only when the item's selection was handled.
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item_id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Half a second of screen frames: the drawer slides only while its window is drawn. */
    private static void frames(Activity activity) {
        View decor_view = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor_view.getWidth(), decor_view.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 frames of 17 ms make about 510 ms of looper time, each drawn so the drawer's slide
        // advances.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            decor_view.draw(canvas);
        }
    }

    private static AlertDialog latestAlert() {
        // Idling first lets a dialog shown from a posted action exist before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A person's press on a dialog button; the dialog answers on its next turn of the looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the platform's message view inside an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
