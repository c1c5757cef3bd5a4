/*
 * Stand-in for the mini-game SDK's report entry message (ReportData) on the protobuf-micro
 * runtime; the app only names it as the element type of ReportMessage's lists.
 */
package reportproto;

import com.tencent.mobileqq.pb.MessageMicro;

public final class ReportData extends MessageMicro<ReportData> {
    public static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[0], new String[0], new Object[0], ReportData.class);
}
