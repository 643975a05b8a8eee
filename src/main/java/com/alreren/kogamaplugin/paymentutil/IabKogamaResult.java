package com.alreren.kogamaplugin.paymentutil;

/**
 * The payment server's answer to a consume: its HTTP status, a success on 200, and its body.
 */
public class IabKogamaResult extends IabResult {
	public IabKogamaResult(int response, String message) {
		super(response, message);
	}

	@Override
	public boolean isSuccess() { return mResponse == 200; }
}
