/*
 * Passes each drag bar event to the matching method on the drawer it was built with, so the
 * drawer's hooks and onDrawerMoved run as the bar moves. Reaching the top maps to opened, and
 * reaching the bottom maps to closed.
 */
package uk.co.quarator.music.ui.components.radio;

class MyEventListener implements VerticalDragBar.EventListener {
    final BottomAlignedVerticalDrawer drawer;

    MyEventListener(BottomAlignedVerticalDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onDragBarMoved(int draggerTop, int maxDragBarRange) {
        // The range is passed on as the drawer's maximum dragger top, which it uses to work out
        // the fader alpha.
        drawer.onDrawerMoved(draggerTop, maxDragBarRange);
    }

    @Override
    public void onDragBarAtTop() {
        drawer.onDrawerOpened();
    }

    @Override
    public void onDragBarAtBottom() {
        drawer.onDrawerClosed();
    }

    @Override
    public void onDrawerStartedMoving(VerticalDragBar.DragBarState state) {
        drawer.onDrawerStartedMoving(state);
    }

    @Override
    public void onTouchDragStarted() {
        drawer.onTouchDragStarted();
    }

    @Override
    public void onTouchDragFinished() {
        drawer.onTouchDragFinished();
    }
}
