package com.callaren.sdk.entity;

import com.callaren.sdk.entity.request.RequestR2LoginData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.stub.server.Protocol;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wire rules every job rests on: RequestData's signed, encoded body and ResponseData's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void requestBodyIsSignedBase64JsonWithTheEncryptedPassword() throws Exception {
        String body = new RequestR2LoginData(RuntimeEnvironment.getApplication(), "alice", "secret1").getRequestParams();

        Map<String, String> form = Protocol.parseForm(body);
        JSONObject params = Protocol.decodeData(form.get("data"));
        assertTrue(Protocol.verifySign(params));
        assertEquals("alice", params.getString("username"));
        assertFalse("secret1".equals(params.getString("password")));
        assertEquals("secret1", Protocol.decryptPassword(params.getString("password")));

        params.put("username", "mallory");
        assertFalse(Protocol.verifySign(params));
    }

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
        assertEquals("1700000000", response.getTime());

        JSONObject forged = new JSONObject(good);
        forged.getJSONObject("data").put("rid", "10002");
        assertFalse(new ResponseLoginData(forged.toString()).validateSign());
    }
}
