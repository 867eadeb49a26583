/*
 * Holds two lowercase, space-separated key strings for a single product and a cutting option.
 */
package com.evratia.fin_and_rib.CommonPackages;

public class KeyConstants {
    public static final String PRODUCT_SINGLE= "product single";
    public static final String CUTTING_OPTION= "cutting option";

    public KeyConstants() {
    }
}
