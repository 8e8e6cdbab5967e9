package stubs;

import android.content.Context;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the VPN device under Robolectric: a shadow of the tunnel library's GoBackend that
 * skips its native wireguard-go library and VpnService, keeps the state and config it was given and
 * reports each new state to the tunnel. The real Config and Tunnel classes are used.
 */
@Implements(GoBackend.class)
public class ShadowGoBackend {
    /** The backend that last changed state, for a run or test to read. */
    public static ShadowGoBackend latest;
    private Tunnel.State state = Tunnel.State.DOWN;
    private Tunnel tunnel;
    private Config config;

    /** Replaces the constructor body, which would load libwg-go.so. */
    @Implementation
    protected void __constructor__(Context context) {}

    @Implementation
    protected Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) {
        if (state == Tunnel.State.TOGGLE) {
            state = this.state == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        }
        if (state == Tunnel.State.UP && config == null) {
            throw new NullPointerException("UP needs a config");
        }
        // Unlike GoBackend, this shadow does not skip an unchanged state, and DOWN for a tunnel
        // that is not current still takes down the current one.
        this.state = state;
        this.tunnel = state == Tunnel.State.UP ? tunnel : null;
        this.config = state == Tunnel.State.UP ? config : null;
        latest = this;
        tunnel.onStateChange(state);
        return state;
    }

    @Implementation
    protected Tunnel.State getState(Tunnel tunnel) {
        return tunnel == this.tunnel ? state : Tunnel.State.DOWN;
    }

    public Tunnel.State getState() {
        return state;
    }

    public Config getConfig() {
        return config;
    }
}
