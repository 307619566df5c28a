/*
 * Runnable that, when run, reports a not-set-up failure with result code 6 and a null inventory to
 * the stored listener.
 */
package com.evlarix.billing;

class ErrorCallbackRunnable implements Runnable{
	final BillingHelper helper;
	final InventoryListener listener;
	
	ErrorCallbackRunnable(BillingHelper helper, InventoryListener listener){
		this.helper = helper;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		BillingResult result = new BillingResult(6, "Helper is not setup.");
		listener.onInventoryQueried(result, null);
	}
}
