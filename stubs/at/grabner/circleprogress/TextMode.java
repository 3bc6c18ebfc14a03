// Stand-in for Circle-Progress-View's TextMode: what the centre text shows.
package at.grabner.circleprogress;

public enum TextMode {
    TEXT, PERCENT, VALUE
}
