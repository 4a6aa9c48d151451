package com.bratetra.mobilenursesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratetra.mobilenursesystem.model.entity.http.LoginEntity;

import org.junit.Test;

public class LoginRequestTest extends StubServerCase {

    @Test
    public void loginAnswersWithTheNursesAccount() {
        LoginEntity entity = login("zhangli", "123456");
        assertTrue(entity.isSuccess());
        assertEquals("U001", AppConfig.userId);
        assertEquals("N001", AppConfig.nurseId);
        assertEquals("D01", AppConfig.deptId);
    }

    @Test
    public void wrongPasswordIsRefused() {
        // Only the reply's success flag is checked, because login() fills AppConfig only on
        // success.
        LoginEntity entity = login("zhangli", "wrong");
        assertFalse(entity.isSuccess());
    }
}
