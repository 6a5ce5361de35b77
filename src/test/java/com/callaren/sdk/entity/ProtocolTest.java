/*
 * Checks how ResponseLoginData reads a body and checks its sign. A body that is empty, null or not
 * JSON gives code -1. A body built by Protocol.answer passes validateSign until a field inside its
 * data object changes.
 */
package com.callaren.sdk.entity;

import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.stub.server.Protocol;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ResponseData's checks, which every job rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void anEmptyOrNonJsonBodyHasCodeMinusOne() {
        assertEquals(-1, new ResponseLoginData("").getCode());
        assertEquals(-1, new ResponseLoginData(null).getCode());
        assertEquals(-1, new ResponseLoginData("<html>502</html>").getCode());
    }

    @Test
    public void validateSignAcceptsTheServersSignAndRefusesAnotherOne() throws Exception {
        JSONObject data = new JSONObject().put("rid", "10001").put("token", "t1").put("time", "1700000000");
        String good = Protocol.answer(0, "", data);
        ResponseLoginData response = new ResponseLoginData(good);
        assertEquals(0, response.getCode());
        assertTrue(response.validateSign());

        // Copies the signed answer and changes only rid inside data, keeping the old sign, so
        // validateSign has to see that the data no longer matches it.
        JSONObject forged = new JSONObject(good);
        forged.getJSONObject("data").put("rid", "10002");
        assertFalse(new ResponseLoginData(forged.toString()).validateSign());
    }
}
