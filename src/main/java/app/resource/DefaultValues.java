package app.resource;

import com.cyvalio.tupisxjf.R;

/**
 * Default values of the picker's config.
 */
public final class DefaultValues {
    public static final int theme = R.style.AppTheme;
}
