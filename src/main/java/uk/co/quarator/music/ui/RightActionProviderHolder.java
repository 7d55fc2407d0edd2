/*
 * Contract for getting and setting a ChildViewPagerFragmentRegister on whatever implements it.
 */
package uk.co.quarator.music.ui;

public interface RightActionProviderHolder {
    ChildViewPagerFragmentRegister getChildViewPagerFragmentRegister();
    void setChildViewPagerFragmentRegister(ChildViewPagerFragmentRegister childViewPagerFragmentRegister);
}
