package punchy.client.state;

/**
 * The Exposure camera's interface waits, like container screens, while an interaction clip's interface delay
 * runs (see {@link InterfaceDelayState#schedule}).
 */
public final class ExposureInterfaceDelayState {

    private ExposureInterfaceDelayState() {
    }

    public static boolean shouldBlockExposureInterface() {
        return InterfaceDelayState.isDelaying();
    }
}
