package billing;

/**
 * Stand-in for the payment service (WeChat Pay), which cannot be had here. No money moves: every
 * payment answers unpaid, unless a test has set the answer with setPaid.
 */
public final class PayService {
	private static boolean paid;

	private PayService() {
	}

	/** Only tests call this. */
	public static void setPaid(boolean answer) {
		paid = answer;
	}

	/** Pays the order; true when it was paid. */
	public static boolean pay(String orderNo) {
		return paid;
	}
}
