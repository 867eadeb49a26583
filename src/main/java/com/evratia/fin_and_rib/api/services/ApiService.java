/*
 * Declares the Retrofit endpoints of the backend. Every method is a POST to the same base path,
 * and the route query parameter selects the server action. Each method takes a model object that
 * Retrofit's configured converter writes as the request body. Each returns a Call, which sends
 * nothing until it is executed or enqueued. The reply is parsed into APIResponse or
 * APIListResponse of that same model type, so adding an endpoint takes one annotated method.
 */
package com.evratia.fin_and_rib.api.services;

import com.evratia.fin_and_rib.api.model.APIListResponse;
import com.evratia.fin_and_rib.api.model.APIResponse;
import com.evratia.fin_and_rib.api.model.CategoryModel;
import com.evratia.fin_and_rib.api.model.CheckoutModel;
import com.evratia.fin_and_rib.api.model.DeliveryAddressModel;
import com.evratia.fin_and_rib.api.model.DeliveryDateTimeModel;
import com.evratia.fin_and_rib.api.model.MyOrderListModel;
import com.evratia.fin_and_rib.api.model.ProductDetailsModel;
import com.evratia.fin_and_rib.api.model.UserModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("?route=api/customer/_login")
    Call<APIResponse<UserModel>> loginViaOtp(@Body UserModel param);

    @POST("?route=api/customer/_otpverify")
    Call<APIResponse<UserModel>> otpVerify(@Body UserModel param);

    /**
     * Pincode and coupon checks both send a CheckoutModel and read their result back as a
     * CheckoutModel.
     */
    @POST("?route=api/custom/_checkpincode")
    Call<APIResponse<CheckoutModel>> picodeCheck(@Body CheckoutModel param);

    @POST("?route=api/order/_coupon")
    Call<APIResponse<CheckoutModel>> couponCheck(@Body CheckoutModel param);

    /**
     * This uses the same route as myOrderListDetails. Retrofit parses by the declared return type:
     * this one expects APIListResponse and the next expects APIResponse, so the caller must pick
     * the one that matches the reply shape.
     */
    @POST("?route=api/order/_myorders")
    Call<APIListResponse<MyOrderListModel>> myOrderList(@Body MyOrderListModel param);

    @POST("?route=api/order/_myorders")
    Call<APIResponse<MyOrderListModel>> myOrderListDetails(@Body MyOrderListModel param);

    @POST("?route=api/customer/_signup")
    Call<APIResponse<UserModel>> registerUser(@Body UserModel param);

    @POST("?route=api/customer/_loginpassword")
    Call<APIResponse<UserModel>> loginUser(@Body UserModel param);

    @POST("?route=api/customer/_updatepassword")
    Call<APIResponse<UserModel>> updatePassUser(@Body UserModel param);

    @POST("?route=api/customer/_forgetpassword")
    Call<APIResponse<UserModel>> forgotPassUser(@Body UserModel param);

    @POST("?route=api/customer/_changepassword")
    Call<APIResponse<UserModel>> changePass(@Body UserModel param);

    @POST("?route=api/category/_list")
    Call<APIListResponse<CategoryModel>> categoryList(@Body CategoryModel param);

    @POST("?route=api/product/_list")
    Call<APIListResponse<ProductDetailsModel>> productList(@Body ProductDetailsModel param);

    @POST("?route=api/product/_featured")
    Call<APIListResponse<ProductDetailsModel>> featuredProducts(@Body ProductDetailsModel param);

    /**
     * Posts to the product _get route and reads back a single ProductDetailsModel, not a list.
     */
    @POST("?route=api/product/_get")
    Call<APIResponse<ProductDetailsModel>> checkStockAvailability(@Body ProductDetailsModel param);

    @POST("?route=api/product/_bestseller")
    Call<APIListResponse<ProductDetailsModel>> bestSellerProducts(@Body ProductDetailsModel param);

    /**
     * The marquee and banner calls reuse ProductDetailsModel for both body and result, though they
     * go to custom routes.
     */
    @POST("?route=api/custom/_getCustomComments")
    Call<APIResponse<ProductDetailsModel>> marqueeText(@Body ProductDetailsModel param);

    @POST("?route=api/custom/_getbanners")
    Call<APIListResponse<ProductDetailsModel>> bannerImages(@Body ProductDetailsModel param);

    /**
     * The list, add, delete and update address calls all use DeliveryAddressModel. Only the list
     * call returns APIListResponse.
     */
    @POST("?route=api/customer/_listaddress")
    Call<APIListResponse<DeliveryAddressModel>> deliveryAddressList(@Body DeliveryAddressModel param);

    @POST("?route=api/customer/_addressadd")
    Call<APIResponse<DeliveryAddressModel>> deliveryAddressAdd(@Body DeliveryAddressModel param);

    @POST("?route=api/customer/_addressdelete")
    Call<APIResponse<DeliveryAddressModel>> deliveryAddressDelete(@Body DeliveryAddressModel param);

    @POST("?route=api/customer/_addressupdate")
    Call<APIResponse<DeliveryAddressModel>> deliveryAddressUpdate(@Body DeliveryAddressModel param);

    @POST("?route=api/customer/_profileupdate")
    Call<APIResponse<UserModel>> profileUpdate(@Body UserModel param);

    /**
     * Both the body and each returned item are DeliveryDateTimeModel, and each item carries one
     * date with its time strings.
     */
    @POST("?route=api/order/_deliverydate")
    Call<APIListResponse<DeliveryDateTimeModel>> deliveryDateTime(@Body DeliveryDateTimeModel param);

    /**
     * placeOrder and updatePaymentStatus both exchange CheckoutModel, on separate order routes.
     */
    @POST("?route=api/order/_add_order_before_payment")
    Call<APIResponse<CheckoutModel>> placeOrder(@Body CheckoutModel param);

    @POST("?route=api/order/_change_order_stauts")
    Call<APIResponse<CheckoutModel>> updatePaymentStatus(@Body CheckoutModel param);

}
