package javax.microedition.c;

/**
 * A control that a player hands out by name (volume, rate).
 */
public interface Control {
}
