/* Stand-in for the mini-game SDK's web page plugin base (BrowserPlugin). */
package browser;

public class BrowserPlugin {
    public boolean destroyed;
}
