package hu.syvaria.android.truthordare;

import hu.syvaria.android.gateway.GatewayService;
import hu.syvaria.android.gateway.db.PendingRequestStore;
import hu.syvaria.android.truthordare.activity.util.SoundPlayer;
import hu.syvaria.android.truthordare.card.GameModel;
import hu.syvaria.android.truthordare.card.db.CardRepository;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric gives every test a new Application and data folder, but the app's singletons live
 * on in the class loader: each test starts them anew, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;

    @Before
    public void startProcess() {
        for (Class<?> singleton : new Class<?>[]{CardRepository.class, GameModel.class, SoundPlayer.class, PendingRequestStore.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(GatewayService.class, "handler", null);
        ReflectionHelpers.setStaticField(GatewayService.class, "uploadInProgress", false);
        app = Application.getInstance();
    }
}
