package backend;

/** Lets the job tests make the payment stand-in answer paid (test code only). */
public final class PaymentSwitch {

    private PaymentSwitch() {
    }

    public static void setPaid(boolean paid) {
        BackendServer.setPaid(paid);
    }
}
