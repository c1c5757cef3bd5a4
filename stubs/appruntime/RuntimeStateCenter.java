/* Stand-in for the QQ mini-game SDK's runtime state notices (RuntimeStateCenter): a state code and its observers. */
package appruntime;

public class RuntimeStateCenter {
    public interface Observer {
        void onStateChanged(State state);
    }

    public static class State {
        public final int code;

        public State(int code) {
            this.code = code;
        }
    }
}
