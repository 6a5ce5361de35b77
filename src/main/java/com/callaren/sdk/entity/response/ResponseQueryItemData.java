/*
 * Parses the "product" field into MrProduct entries. That field is read with optString, so it may
 * be a nested object or a string of JSON. Each key becomes a product id, and the name, price,
 * summary and gold values are read as strings.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.entity.MrProduct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ResponseQueryItemData extends ResponseData {
    private List<MrProduct> products;

    public ResponseQueryItemData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        products = new ArrayList<MrProduct>();
        // A missing key gives "" here, and new JSONObject("") then throws, which leaves the list
        // empty.
        String productListStr = dataJSON.optString("product");
        try {
            JSONObject productListJSON = new JSONObject(productListStr);
            Iterator<String> keys = productListJSON.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject productJSON = productListJSON.optJSONObject(key);
                String productName = productJSON.optString("product_name", "");
                String productPrice = productJSON.optString("price", "");
                String productSummary = productJSON.optString("summary", "");
                String productGold = productJSON.optString("gold", "");
                // The constructor takes the summary before the price.
                products.add(new MrProduct(key, productName, productSummary, productPrice, productGold));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<MrProduct> getR2ProductList() {
        return products;
    }
}
