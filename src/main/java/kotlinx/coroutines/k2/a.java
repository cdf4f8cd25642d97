/*
 * Builds, once at class load, a table that maps the ordinals of five b.b_2 constants to case
 * numbers 1 to 5, for use by switch statements.
 */
package kotlinx.coroutines.k2;

/**
 * Switch map from the ordinals of {@link b.b_2} to case indices.
 */
public final class a {
    public static final int[] $SwitchMap$kotlinx$coroutines$k2$b$b_2;

    static {
        // Any b.b_2 constant not set below keeps 0, which matches no case.
        $SwitchMap$kotlinx$coroutines$k2$b$b_2 = new int[b.b_2.values().length];
        $SwitchMap$kotlinx$coroutines$k2$b$b_2[b.b_2.PARKING.ordinal()] = 1;
        $SwitchMap$kotlinx$coroutines$k2$b$b_2[b.b_2.BLOCKING.ordinal()] = 2;
        $SwitchMap$kotlinx$coroutines$k2$b$b_2[b.b_2.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$kotlinx$coroutines$k2$b$b_2[b.b_2.RETIRING.ordinal()] = 4;
        $SwitchMap$kotlinx$coroutines$k2$b$b_2[b.b_2.TERMINATED.ordinal()] = 5;
    }
}
