import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class StartTest {
    private Emu emu;

    @After
    public void stop() {
        if (emu != null) {
            emu.stop();
        }
    }

    @Test(timeout = 20000)
    public void logosGiveWayToTheSoundPrompt() throws Exception {
        emu = Emu.start(null);
        assertEquals(0, emu.state());
        emu.waitState(10000, 10);
    }
}
