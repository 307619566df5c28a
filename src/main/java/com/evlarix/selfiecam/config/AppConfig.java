/*
 * Lazy singleton with no data of its own: getExtraSkus asks FilterManager at call time, so before
 * FilterManager.attach it returns an empty array.
 */
package com.evlarix.selfiecam.config;

import com.evlarix.selfiecam.core.FilterManager;
import com.evlarix.selfiecam.utils.Transformation;

import java.util.ArrayList;

/**
 * App-wide settings taken from the loaded filters.
 */
public class AppConfig {

    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) instance = new AppConfig();
        return instance;
    }

    /**
     * The loaded filters' own skus, each once; restored beside ProductId.
     */
    public String[] getExtraSkus() {
        ArrayList<String> skus = new ArrayList<>();
        for (Transformation filter : FilterManager.getInstance().getFilters()) {
            // Keeps first-seen order and drops repeats and filters without a sku; skus a, null, a,
            // b give [a, b].
            if (filter.sku != null && !skus.contains(filter.sku)) skus.add(filter.sku);
        }
        return skus.toArray(new String[0]);
    }
}
