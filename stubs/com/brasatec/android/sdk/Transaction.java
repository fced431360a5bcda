// Stand-in for the analytics SDK's transaction event (com.brasatec.android.sdk.Transaction).
package com.brasatec.android.sdk;

public class Transaction extends Event<Transaction> {

	public Transaction(String name, String type, Product productsReceived, Product productsSpent) {
		super("transaction");
		putParam("transactionName", name);
		putParam("transactionType", type);
		putParam("productsReceived", productsReceived.toJson());
		putParam("productsSpent", productsSpent.toJson());
	}

	public Transaction setId(String id) {
		return putParam("transactionID", id);
	}

	public Transaction setProductId(String productId) {
		return putParam("productID", productId);
	}

	public Transaction setServer(String server) {
		return putParam("transactionServer", server);
	}
}
