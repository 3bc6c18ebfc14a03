/*
 * Stores three phone/password entries, the same phone twice, and checks that a prefix lookup
 * returns that phone once with the later password.
 */
package com.dralero.ctsm.util;

import static org.junit.Assert.assertEquals;

import com.dralero.ctsm.bean.UserPhonePwdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryStorageTest {

    @Test
    public void storedPhoneAndPasswordReadBackByPrefix() {
        MemoryStorage storage = MemoryStorage.getInstance();
        storage.setUserPhonePwd(new UserPhonePwdBean("13800138000", "123456"));
        storage.setUserPhonePwd(new UserPhonePwdBean("13900139000", ""));
        storage.setUserPhonePwd(new UserPhonePwdBean("13800138000", "654321"));

        // Prefix 138 matches only 13800138000, and its second save replaced the first entry rather
        // than adding a row.
        List<UserPhonePwdBean> found = storage.getUserPhonePwd("138");
        assertEquals(1, found.size());
        assertEquals("654321", found.get(0).getPwd());
    }
}
