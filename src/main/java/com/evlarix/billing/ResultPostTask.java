/*
 * Runs on the handler's thread and passes the stored result and inventory to the originating
 * task's listener.
 */
package com.evlarix.billing;

class ResultPostTask implements Runnable	{
	final InventoryQueryTask task;
	final BillingResult result;
	final Inventory inventory;
	ResultPostTask(InventoryQueryTask task, BillingResult result, Inventory inventory){
		this.task = task;
		this.result = result;
		this.inventory = inventory;
	}
	@Override
	public void run() {
		task.listener.onInventoryQueried(result, inventory);
	}
}
