/*
 * Declares four callbacks, each handed the Fragment concerned, for a fragment starting, having
 * started, restarting or being hidden.
 */
package brarovan.components.nav_bottom;

import android.app.Fragment;

public interface FragmentCommunicationInterface {
    public void onFragmentStarting(Fragment fromFragment);

    public void onFragmentStarted(Fragment fromFragment);

    public void onRestartFragment(Fragment fromFragment);

    public void onHideFragment(Fragment toHideFragment);
}
