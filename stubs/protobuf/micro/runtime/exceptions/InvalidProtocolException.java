/* Stand-in for the protobuf-micro runtime's parse error: thrown by MessageMicro.mergeFrom on malformed bytes. */
package protobuf.micro.runtime.exceptions;

import java.io.IOException;

public class InvalidProtocolException extends IOException {
    public InvalidProtocolException(String message) {
        super(message);
    }
}
