package barserver;

/** The payment provider's paid notice to the server stand-in, which tests alone may send. */
public final class PaymentProvider {
    private PaymentProvider() {
    }

    /** A pending ORDER record was paid; false when nothing was pending. */
    public static boolean paid(String balanceinfoid) {
        return BarServer.completePayment(balanceinfoid);
    }
}
