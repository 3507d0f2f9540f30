/*
 * Stand-in (not part of the module): the product service of the maker's product module,
 * read from the data file's products.
 */
package svc.amfs.product.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.portal.DataFile;

import svc.amfs.product.model.Product;

public class ProductLocalServiceUtil {

	/**
	 * The products registered under that plan code, in data file order.
	 */
	public static List<Product> getProductByPlanCode(String planCode) {
		List<Product> products = new ArrayList<>();

		JSONArray items = DataFile.array("products");

		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);

			if (item.optString("planCode").equals(planCode)) {
				products.add(
					new Product(
						item.optBoolean("benefitCriticalIllnessAMFS"), item.optBoolean("benefitInpatientAMFS"),
						item.optBoolean("benefitOutpatientAMFS"), item.optBoolean("benefitInpatientAHS"),
						item.optBoolean("benefitOutpatientAHS")));
			}
		}

		return products;
	}

}
