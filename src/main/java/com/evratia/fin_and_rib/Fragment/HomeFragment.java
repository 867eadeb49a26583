/*
 * Runs the shop's home screen: once the device is online it loads banner images, a scrolling
 * notice, categories, featured products and best sellers from the shop server, and shows a
 * postcode prompt until a postcode has been accepted. onCreateView binds the views, sets up shared
 * objects, wires the click listeners and starts checkNetByLoop, which polls connectivity every
 * three seconds and fires the five Retrofit requests once a connection is seen. Each request fills
 * a list field and hands it to a RecyclerView, ViewPager or TextView from its callback. The
 * accepted postcode is kept in shared preferences under "sp_available_pincode", and its presence
 * decides whether the prompt opens on later visits.
 */
package com.evratia.fin_and_rib.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evratia.fin_and_rib.Adapter.FeaturedBestSellerProductListAdapter;
import com.evratia.fin_and_rib.Adapter.SlideShowAdapter;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIListResponse;
import com.evratia.fin_and_rib.api.model.APIResponse;
import com.evratia.fin_and_rib.api.model.CategoryModel;
import com.evratia.fin_and_rib.api.model.CheckoutModel;
import com.evratia.fin_and_rib.api.model.ProductDetailsModel;
import com.evratia.fin_and_rib.api.services.ApiService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to fade_out_anim through the AnimationListener callbacks at the end of the class, which
 * are all empty.
 */
public class HomeFragment extends Fragment implements Animation.AnimationListener{

    /**
     * Root of the inflated layout; viewInitializations looks up every widget inside it, so it must
     * be set first.
     */
    View view;
    EditText et_pincode;
    TextView tv_ok, tv_cancel, tv_available_pincode, tv_marquee_text;
    View toastView, toastErrorView;
    ViewPager vp_slide_show;
    CardView cv_pincode_availability;
    Animation animation_from_left, fade_out_anim;
    RelativeLayout rl_glass_whole_container, rl_available_pincode, rl_pincode_edit, rl_no_network, rl_marquee;
    NestedScrollView ns_home_container;
    Animation bottom_up_anim[];
    Context context = getContext();
    /**
     * Text last accepted by the OK button; callPincodeAvailabilityService sends it and saves it to
     * shared preferences on success.
     */
    String pincode;
    /**
     * Index of the banner page shown last; -1 means none yet, so the first timer tick moves to
     * page 0.
     */
    private int current_page = -1;
    /**
     * Both handlers post to the main looper and each re-posts its own runnable, forming two
     * repeating timers that onDestroyView stops.
     */
    Handler handler_slide_show, handler_check_net_status;
    Runnable runnable_slide_show, runnable_check_net_status;
    private static int total_length;
    /**
     * Direction of the banner cycle: true steps forward, false steps back.
     */
    private boolean is_direct_flow = true;
    JSONArray ja_banner_images;
    private ArrayList<Bitmap> array_list_banner_bitmap;
    private CommonFunctions commonFunctions = new CommonFunctions();
    RecyclerView rv_category, rv_featured_items, rv_best_seller_items;
    /**
     * One loader field shared by the startup requests and the postcode check; every assignment
     * replaces the reference that later cancel calls receive.
     */
    ProgressDialog progress_dialog;
    /**
     * The four result lists are kept as fields and cleared before each refill, so the adapters and
     * slider always get the same list objects.
     */
    List<ProductDetailsModel> apiFeaturedProductModelList = new ArrayList<ProductDetailsModel>();
    List<ProductDetailsModel> apiBestSellerProductModelList = new ArrayList<ProductDetailsModel>();
    ArrayList<ProductDetailsModel> apiBannerImagesProductModelList = new ArrayList<ProductDetailsModel>();
    List<CategoryModel> apiCategoryProductModelList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the container to the fragment framework.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        toastView = LayoutInflater.from(container.getContext()).inflate(R.layout.custom_view_toast, null);
        // The order matters: widgets must be bound before initialWorks changes their visibility,
        // and initialWorks creates handler_check_net_status, which checkNetByLoop needs.
        viewInitializations();
        initialWorks();
        listenersContainer();
        checkNetByLoop();
        return view;
    }

    private void listenersContainer(){

        // Tapping the dim backdrop keeps the prompt open and only hides the keyboard; the prompt
        // closes through Cancel or an accepted OK.
        rl_glass_whole_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_glass_whole_container.setVisibility(View.VISIBLE);
                cv_pincode_availability.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so whatever is typed when OK is pressed is what gets checked
                // and sent.
                pincode = et_pincode.getText().toString();

                if(pincode.isEmpty()){
                    et_pincode.setError("Please enter your postcode");
                    et_pincode.requestFocus();
                }else if(pincode.length() < 6){
                    et_pincode.setError("Postcode must be 6 numbers");
                    et_pincode.requestFocus();
                }else{
                    // The prompt closes before the server replies; the reply then either shows the
                    // saved postcode or an error toast.
                    rl_glass_whole_container.setVisibility(View.GONE);
                    cv_pincode_availability.setVisibility(View.GONE);
                    hideKeyboard();
                    // Replaces progress_dialog with a fresh loader that
                    // callPincodeAvailabilityService closes on every outcome.
                    progress_dialog = commonFunctions.set_loading_progress_func(getContext(), "Loading...");
                    callPincodeAvailabilityService();
                }


            }
        });

        // Reopens the prompt with the stored postcode filled in, so the user edits the current
        // value instead of retyping it.
        rl_pincode_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_glass_whole_container.setVisibility(View.VISIBLE);
                cv_pincode_availability.setVisibility(View.VISIBLE);
                et_pincode.setText(commonFunctions.get_shared_pref_str_func(getContext(),"sp_available_pincode"));
            }
        });

        // Closes the prompt without a request, leaving any stored postcode unchanged.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_glass_whole_container.setVisibility(View.GONE);
                cv_pincode_availability.setVisibility(View.GONE);
                hideKeyboard();
            }
        });



    }

    /**
     * Binds every widget the fragment touches by id from the inflated root; each later method
     * reads these fields, so this must run before them.
     */
    private void viewInitializations(){
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_available_pincode = (TextView) view.findViewById(R.id.tv_available_pincode);
        tv_marquee_text = (TextView) view.findViewById(R.id.tv_marquee_text);
        et_pincode = (EditText) view.findViewById(R.id.et_pincode);
        vp_slide_show = (ViewPager) view.findViewById(R.id.vp_slide_show);
        cv_pincode_availability = (CardView) view.findViewById(R.id.cv_pincode_availability);
        rl_glass_whole_container = (RelativeLayout) view.findViewById(R.id.rl_glass_whole_container);
        rl_available_pincode = (RelativeLayout) view.findViewById(R.id.rl_available_pincode);
        rl_pincode_edit = (RelativeLayout) view.findViewById(R.id.rl_pincode_edit);
        rl_no_network = (RelativeLayout) view.findViewById(R.id.rl_no_network);
        rl_marquee = (RelativeLayout) view.findViewById(R.id.rl_marquee);
        rv_best_seller_items = (RecyclerView) view.findViewById(R.id.rv_best_seller_items);
        rv_featured_items = (RecyclerView) view.findViewById(R.id.rv_featured_items);
        rv_category = (RecyclerView) view.findViewById(R.id.rv_category);
        ns_home_container = (NestedScrollView) view.findViewById(R.id.ns_home_container);
    }

    private void initialWorks(){

        // Gives progress_dialog a non-null value before checkNetByLoop replaces it with a loader
        // that is shown.
        progress_dialog = new ProgressDialog(getContext());
        // Handler() binds to the looper of the calling thread, here the main thread, so its
        // runnables may touch views.
        handler_check_net_status = new Handler();

        // Two toast layouts: toastView for success messages, toastErrorView for every error
        // message in this class.
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);

        // Starting state: content visible, no-network panel and notice bar hidden until the
        // network check and the notice request decide.
        rl_no_network.setVisibility(View.GONE);
        rl_marquee.setVisibility(View.GONE);
        ns_home_container.setVisibility(View.VISIBLE);

        animation_from_left = AnimationUtils.loadAnimation(getContext(),R.anim.slide_from_right_anim);
        fade_out_anim = AnimationUtils.loadAnimation(getContext(),R.anim.fade_out_anim);
        // Registers this fragment's empty AnimationListener callbacks on the fade-out animation.
        fade_out_anim.setAnimationListener(this);


    }

    /**
     * Requests the banner list; a non-empty reply replaces apiBannerImagesProductModelList and
     * restarts the slider through slideShow.
     */
    private void calBannerImagesService(){
        ProductDetailsModel apiProductModel = new ProductDetailsModel();
        // Checked again here even after checkNetByLoop did, since a connection can drop between
        // calls; offline gives a toast and no request.
        if(commonFunctions.check_net_connectivity_func(getContext())){
            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, "https://shop.example/index.php/");
            Call<APIListResponse<ProductDetailsModel>> call = service.bannerImages(apiProductModel);
            // Retrofit delivers these callbacks on the Android main thread, so views are changed
            // straight from them.
            call.enqueue(new Callback<APIListResponse<ProductDetailsModel>>() {
                @Override
                public void onResponse(Call<APIListResponse<ProductDetailsModel>> call, Response<APIListResponse<ProductDetailsModel>> response) {
                    // Only a successful response is handled; other status codes leave the slider
                    // as it was, with no toast.
                    if(response.isSuccessful()) {
                        if (response.body().getResult().size() > 0) {
                            // Emptied first, so a view built again shows each banner once.
                            apiBannerImagesProductModelList.clear();
                            for (ProductDetailsModel items : response.body().getResult()) {
                                apiBannerImagesProductModelList.add(items);
                            }
                            // slideShow is reached only with at least one banner, so total_length
                            // is never 0 when the timer starts.
                            slideShow();
                        } else {
                            commonFunctions.set_custom_toast_msg(getContext(),"Sorry some error occurred please try again", toastErrorView);
                        }
                    }
                }

                @Override
                public void onFailure(Call<APIListResponse<ProductDetailsModel>> call, Throwable t) {
                    commonFunctions.set_custom_toast_msg(getContext(),"Sorry some error occurred please try again", toastErrorView);
                }
            });
        }else{
            commonFunctions.set_custom_toast_msg(getContext(),"Network unavailable", toastErrorView);
        }
    }

    /**
     * Fetches the notice text; an empty message hides the notice bar and any other text shows it,
     * while a non-success status hides it and toasts an error.
     */
    private void calMarqueeTextService(){
        ProductDetailsModel apiProductModel = new ProductDetailsModel();

        if(commonFunctions.check_net_connectivity_func(getContext())){
            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, "https://shop.example/index.php/");
            Call<APIResponse<ProductDetailsModel>> call = service.marqueeText(apiProductModel);

            call.enqueue(new Callback<APIResponse<ProductDetailsModel>>() {
                @Override
                public void onResponse(Call<APIResponse<ProductDetailsModel>> call, Response<APIResponse<ProductDetailsModel>> response) {

                    if(response.isSuccessful()) {
                        if (response.body().getStatus().equals("success")) {

                            if(response.body().getResult().getMessage().equals("")){
                                rl_marquee.setVisibility(View.GONE);
                            }else{
                                rl_marquee.setVisibility(View.VISIBLE);
                                tv_marquee_text.setText(response.body().getResult().getMessage());
                                // Selecting the TextView lets Android's marquee scrolling run
                                // without the view holding focus.
                                tv_marquee_text.setSelected(true);
                            }


                        } else {
                            rl_marquee.setVisibility(View.GONE);
                            commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                        }
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<ProductDetailsModel>> call, Throwable t) {
                    commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                }
            });
        }else{
            commonFunctions.set_custom_toast_msg(getContext(),"Network unavailable", toastErrorView);
        }

    }

    /**
     * Attaches the banner list to the ViewPager and starts a timer that moves one page every four
     * seconds, running to the last page and back again.
     */
    private void slideShow(){
        // The values are reset on every call so a new banner list starts forward from page 0
        // again; total_length is static and is shared by every instance of this fragment.
        total_length = 0;
        current_page = -1;
        is_direct_flow = true;

        // Page count used by the timer to know when the last page is reached.
        total_length = apiBannerImagesProductModelList.size();

        // A new adapter is set each time, so a second banner reply replaces the pages rather than
        // adding to them.
        vp_slide_show.setAdapter(new SlideShowAdapter(getActivity(), getContext(), apiBannerImagesProductModelList));
        // A new handler per call; onDestroyView stops the runnable held at that moment.
        handler_slide_show = new Handler();

        runnable_slide_show = new Runnable() {
            public void run() {
                // Drops any pending post of this runnable, so only one delayed tick exists at a
                // time.
                handler_slide_show.removeCallbacks(runnable_slide_show);

                // Trace with 3 banners: pages go 0, 1, 2, then current_page+1 equals 3 so the
                // direction turns back, giving 1, 0, and at 0 it turns forward again, giving 1, 2
                // and so on.
                if (current_page + 1 == total_length) {
                    is_direct_flow = false;
                } else if (current_page == 0) {
                    is_direct_flow = true;
                }

                if (is_direct_flow) {
                    ++current_page;
                } else {
                    --current_page;
                }

                // true makes the ViewPager animate the move instead of jumping.
                vp_slide_show.setCurrentItem(current_page, true);
                Log.e("current_page : ", current_page+"");
                // Schedules the next tick four seconds later; the chain goes on until
                // onDestroyView removes it.
                handler_slide_show.postDelayed(runnable_slide_show, 4000);
            }
        };

        // A delay of 0 still runs on a later loop turn, so the first page change follows the end
        // of this method.
        handler_slide_show.postDelayed(runnable_slide_show, 0);

    }

    /**
     * Waits for connectivity and then loads the screen once; while offline it shows the no-network
     * panel and retries every three seconds.
     */
    private void checkNetByLoop(){
        runnable_check_net_status = new Runnable() {
            @Override
            public void run() {
                // Clears any queued copy so a retry never runs twice.
                handler_check_net_status.removeCallbacks(runnable_check_net_status);

                // Once online, this branch does not re-post, so the loop ends and the five
                // requests run once per view.
                if(commonFunctions.check_net_connectivity_func(getContext())){
                    // Loader closed by the category, featured or best-seller callbacks; the banner
                    // and notice requests do not touch it.
                    progress_dialog = commonFunctions.set_loading_progress_func(getContext(), "Loading...");
                    rl_no_network.setVisibility(View.GONE);
                    ns_home_container.setVisibility(View.VISIBLE);

                    // A null stored postcode means none has been accepted yet, so the prompt opens
                    // with a slide-up animation; otherwise the saved value is shown.
                    if(commonFunctions.get_shared_pref_str_func(getContext(),"sp_available_pincode") == null){
                        rl_available_pincode.setVisibility(View.GONE);
                        rl_glass_whole_container.setVisibility(View.VISIBLE);
                        cv_pincode_availability.setVisibility(View.VISIBLE);
                        cv_pincode_availability.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up_anim_1));
                    }else{
                        rl_available_pincode.setVisibility(View.VISIBLE);
                        tv_available_pincode.setText("Your Pincode : "+commonFunctions.get_shared_pref_str_func(getContext(),"sp_available_pincode"));
                        rl_glass_whole_container.setVisibility(View.GONE);
                        cv_pincode_availability.setVisibility(View.GONE);
                    }

                    // The five requests run in parallel; their callbacks may arrive in any order
                    // and each updates only its own part of the screen.
                    calBannerImagesService();
                    calMarqueeTextService();
                    categoryListService();
                    calFeaturedProductListService();
                    calBestSellerProductListService();

                }else{
                    // Offline state: content, postcode bar and prompt are hidden, and only the
                    // no-network panel stays on screen.
                    rl_no_network.setVisibility(View.VISIBLE);
                    ns_home_container.setVisibility(View.GONE);
                    rl_available_pincode.setVisibility(View.GONE);
                    rl_glass_whole_container.setVisibility(View.GONE);
                    cv_pincode_availability.setVisibility(View.GONE);
                    // Next check in three seconds; this is the only place the loop re-posts
                    // itself.
                    handler_check_net_status.postDelayed(runnable_check_net_status, 3000);
                }
            }
        };

        handler_check_net_status.postDelayed(runnable_check_net_status, 0);
    }

    /**
     * Fetches categories and shows them in a grid through the CommonFunctions helper keyed
     * "case_category"; every outcome, including offline, passes progress_dialog to
     * cancel_loading_progress_func.
     */
    private void categoryListService() {
        CategoryModel apiCategory = new CategoryModel();
        if (commonFunctions.check_net_connectivity_func(getContext())) {
            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, "https://shop.example/index.php/");
            Call<APIListResponse<CategoryModel>> call = service.categoryList(apiCategory);

            call.enqueue(new Callback<APIListResponse<CategoryModel>>() {
                @Override
                public void onResponse(Call<APIListResponse<CategoryModel>> call, Response<APIListResponse<CategoryModel>> response) {
                    if(response.isSuccessful()) {
                        // Reached on any successful status, even before the empty check, so an
                        // empty list still ends the loading state.
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getResult().size() > 0) {
                            Log.e("model", response.body().getResult().toString());
                            apiCategoryProductModelList.clear();
                            for (int i = 0; i < response.body().getResult().size(); i++) {
                                // Added to the list that the grid adapter receives, emptied above
                                // so a view built again shows each category once.
                                apiCategoryProductModelList.add(response.body().getResult().get(i));
                            }

                            // The layout animation is set before the adapter so the items slide in
                            // when the grid first lays them out.
                            rv_category.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_slide_from_left_anim));
                            commonFunctions.set_to_recycler_view_adapter_grid_view_func(getContext(), "case_category", apiCategoryProductModelList, rv_category);
                        } else {
                            commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                        }
                    } else {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                    }
                }

                @Override
                public void onFailure(Call<APIListResponse<CategoryModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                }
            });

            } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(getContext(), "Network unavailable", toastErrorView);
        }

    }

    /**
     * Fetches featured products into a horizontal list; each reply builds a new adapter over the
     * refilled apiFeaturedProductModelList.
     */
    private void calFeaturedProductListService() {
        ProductDetailsModel apiProduct = new ProductDetailsModel();
        if (commonFunctions.check_net_connectivity_func(getContext())) {
            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, "https://shop.example/index.php/");
            Call<APIListResponse<ProductDetailsModel>> call = service.featuredProducts(apiProduct);

            call.enqueue(new Callback<APIListResponse<ProductDetailsModel>>() {
                @Override
                public void onResponse(Call<APIListResponse<ProductDetailsModel>> call, Response<APIListResponse<ProductDetailsModel>> response) {
                    if(response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getResult().size() > 0) {
                            Log.e("model", response.body().getResult().toString());
                            apiFeaturedProductModelList.clear();
                            for (int i = 0; i < response.body().getResult().size(); i++) {
                                apiFeaturedProductModelList.add(response.body().getResult().get(i));
                            }
                            // The "case_featured_products" key is passed to the shared adapter,
                            // which is also used for best sellers with a different key.
                            FeaturedBestSellerProductListAdapter adapter = new FeaturedBestSellerProductListAdapter(getContext(), "case_featured_products", apiFeaturedProductModelList, rv_featured_items);
                            rv_featured_items.setAdapter(adapter);
                            // Horizontal, not reversed: items run left to right in server order.
                            rv_featured_items.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        } else {
                            commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                        }
                    } else {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                    }
                }

                @Override
                public void onFailure(Call<APIListResponse<ProductDetailsModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                }
            });

        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(getContext(), "Network unavailable", toastErrorView);
        }

    }

    /**
     * Same flow as the featured list, but for best sellers, with its own list field, key
     * "case_best_seller_products" and RecyclerView.
     */
    private void calBestSellerProductListService() {
        ProductDetailsModel apiProduct = new ProductDetailsModel();
        if (commonFunctions.check_net_connectivity_func(getContext())) {
            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, "https://shop.example/index.php/");
            Call<APIListResponse<ProductDetailsModel>> call = service.bestSellerProducts(apiProduct);

            call.enqueue(new Callback<APIListResponse<ProductDetailsModel>>() {
                @Override
                public void onResponse(Call<APIListResponse<ProductDetailsModel>> call, Response<APIListResponse<ProductDetailsModel>> response) {
                    if(response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getResult().size() > 0) {
                            Log.e("model", response.body().getResult().toString());
                            apiBestSellerProductModelList.clear();
                            for (int i = 0; i < response.body().getResult().size(); i++) {
                                apiBestSellerProductModelList.add(response.body().getResult().get(i));
                            }
                            FeaturedBestSellerProductListAdapter adapter = new FeaturedBestSellerProductListAdapter(getContext(), "case_best_seller_products", apiBestSellerProductModelList, rv_best_seller_items);
                            rv_best_seller_items.setAdapter(adapter);
                            rv_best_seller_items.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        } else {
                            commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                        }
                    } else {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                    }
                }

                @Override
                public void onFailure(Call<APIListResponse<ProductDetailsModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                }
            });

        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(getContext(), "Network unavailable", toastErrorView);
        }

    }

    /**
     * Sends the typed postcode to the server; on a "success" status it becomes the stored postcode
     * shown on the home screen, otherwise the server's own message appears in an error toast.
     */
    private void callPincodeAvailabilityService(){
        CheckoutModel apiPinCode = new CheckoutModel();
        // Uses the pincode field set by the OK listener, which calls this method only after its
        // length check passes.
        apiPinCode.setPincode(pincode);

        if(commonFunctions.check_net_connectivity_func(getContext())) {
            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, "https://shop.example/index.php/");
            Call<APIResponse<CheckoutModel>> call = service.picodeCheck(apiPinCode);

            call.enqueue(new Callback<APIResponse<CheckoutModel>>() {
                @Override
                public void onResponse(Call<APIResponse<CheckoutModel>> call, Response<APIResponse<CheckoutModel>> response) {
                    if(response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getStatus().equals("success")) {
                            rl_glass_whole_container.setVisibility(View.GONE);
                            cv_pincode_availability.setVisibility(View.GONE);
                            // Storing the value here is what stops checkNetByLoop from opening the
                            // prompt on later visits.
                            commonFunctions.set_shared_pref_str_func(getContext(), "sp_available_pincode", pincode);

                            rl_available_pincode.setVisibility(View.VISIBLE);
                            // Read back from shared preferences, so the label shows the same value
                            // that later visits will show.
                            tv_available_pincode.setText("Your Pincode : "+commonFunctions.get_shared_pref_str_func(getContext(),"sp_available_pincode"));
                            // The server's message text is shown as is, with the success toast
                            // layout.
                            commonFunctions.set_custom_toast_msg(getContext(), response.body().getResult().getMessage(), toastView);
                        } else {
                            commonFunctions.cancel_loading_progress_func(progress_dialog);
                            commonFunctions.set_custom_toast_msg(getContext(), response.body().getResult().getMessage(), toastErrorView);
                        }
                    } else {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                    }

                }

                @Override
                public void onFailure(Call<APIResponse<CheckoutModel>> call, Throwable throwable) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    commonFunctions.set_custom_toast_msg(getContext(), "Sorry some error occurred please try again", toastErrorView);
                }
            });
            }else{
                commonFunctions.cancel_loading_progress_func(progress_dialog);
                commonFunctions.set_custom_toast_msg(getContext(), "Network unavailable", toastErrorView);
            }

    }

    /**
     * The slide show and the network check stop with the view; building the view again starts them
     * again.
     */
    @Override
    public void onDestroyView() {
        // Both timers post to the main looper and would go on touching views of a destroyed
        // layout, so they are removed here.
        super.onDestroyView();
        handler_check_net_status.removeCallbacks(runnable_check_net_status);
        // handler_slide_show is created only when a banner reply arrives, so it can still be null
        // here.
        if (handler_slide_show != null) {
            handler_slide_show.removeCallbacks(runnable_slide_show);
        }
    }

    /**
     * Closes the soft keyboard using et_pincode's window token; it needs the fragment to be
     * attached, since it calls getActivity().
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_pincode.getWindowToken(), 0);
    }

    /**
     * Empty AnimationListener callbacks: registering this fragment on fade_out_anim changes no
     * behaviour.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {



    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
