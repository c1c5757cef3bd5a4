/*
 * Protobuf message wrapping one ContentStatusMessage as the field updateInfo under tag 10. The
 * field starts as an empty default message.
 */
package app.proto;

import com.tencent.mobileqq.pb.MessageMicro;

public final class UpdateMessage extends MessageMicro<UpdateMessage> {
    public static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"updateInfo"}, new Object[]{null}, UpdateMessage.class);
    public ContentStatusMessage updateInfo = new ContentStatusMessage();

}
