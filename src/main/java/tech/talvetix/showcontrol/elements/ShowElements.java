package tech.talvetix.showcontrol.elements;

/**
 * Spawned show elements (beams and displays) tracked per owner, so that an
 * owner's elements can be released or everything cleared at once.
 */
public final class ShowElements {

    private ShowElements() {
    }

    /** Releases one owner's claims on beams and displays. */
    public static void release(Object owner) {
        // Both beam types are released before displays.
        Beams.LASERS.releaseOwner(owner);
        Beams.SPOTS.releaseOwner(owner);
        Displays.releaseOwner(owner);
    }

    /** Turns off all beams and removes all displays. */
    public static void clearAll() {
        // Beams are turned off but stay registered; displays are removed. Fountain blocks are not
        // touched here.
        Beams.LASERS.offAll();
        Beams.SPOTS.offAll();
        Displays.clear();
    }

}
