package com.callaren.stub.server;

/**
 * Test code alone marks an order paid: the billing stand-in never does.
 */
public final class TestBilling {

    private TestBilling() {
    }

    /** Marks the order paid. Returns false for an unknown cno. */
    public static boolean markPaid(String cno) {
        Store s = Store.get();
        synchronized (s) {
            Store.Order o = s.orders.get(cno);
            if (o == null) {
                return false;
            }
            o.paid = true;
            o.paidAt = System.currentTimeMillis();
            StubServer.log("order " + cno + " marked paid by a test");
            return true;
        }
    }
}
