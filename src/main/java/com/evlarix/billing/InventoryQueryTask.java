/*
 * Runs an inventory query through the helper. A BillingException becomes the result it carries,
 * and any other exception becomes a code 6 result, leaving the inventory null. endAsyncOperation
 * is called after every attempt, even a failed one. A ResultPostTask is posted to the handler only
 * when the helper is not disposed and a listener is set.
 */
package com.evlarix.billing;

import android.os.Handler;

import java.util.List;

class InventoryQueryTask implements Runnable{	
	final BillingHelper helper;
	final boolean querySkuDetails;
	final List skuList;
	final InventoryListener listener;
	final Handler handler;
	
	InventoryQueryTask(BillingHelper helper,
						boolean querySkuDetails,
						List skuList,
						InventoryListener listener,
						Handler handler){
		this.helper = helper;
		this.querySkuDetails = querySkuDetails;
		this.skuList = skuList;
		this.listener = listener;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		BillingResult result = new BillingResult(0, "Inventory refresh successful.");
		Inventory inventory = null;
		
		try {
			inventory = helper.queryInventory(querySkuDetails, skuList);
		} catch (BillingException x) {
			result = x.getResult();
		} catch (Exception x){
			result = new BillingResult(6, "Helper is not setup.");
		}

		helper.endAsyncOperation();
		if (!helper.disposed && listener != null)
			handler.post(new ResultPostTask(InventoryQueryTask.this, result, inventory));
	}		
}
