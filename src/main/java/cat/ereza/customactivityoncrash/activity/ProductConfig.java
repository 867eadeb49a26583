/*
 * Keeps one lazily created shared instance, built with double-checked locking on the class, and
 * the nested request type enum that GeneralAsyncTaskOk checks to choose POST or GET.
 */
package cat.ereza.customactivityoncrash.activity;

public class ProductConfig {

    public static volatile ProductConfig productConfig;

    private ProductConfig() {
    }

    public static ProductConfig getInstance() {
        if (productConfig == null)
            synchronized (ProductConfig.class) {
                if (productConfig == null)
                    productConfig = new ProductConfig();
            }
        return productConfig;
    }

    public interface Constants {
        enum RequestType {GET, POST}

        interface Urls {

        }
    }
}
