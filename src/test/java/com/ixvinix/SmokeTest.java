package com.ixvinix;
import static org.junit.Assert.*;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test public void res() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("http://127.0.0.1:8080/index.php", c.getString(R.string.BASEURL));
		assertNotNull(c.getResources().getDrawable(R.drawable.weather));
	}
}
