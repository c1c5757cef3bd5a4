/*
 * Declares a protobuf message with a string type, a uint32 dcid and two repeated ReportData lists.
 * Each tag in the field map is field number times eight plus wire type, e.g. 16 is field 2 as
 * varint and 26 is field 3 length-delimited; defaults match the field initializers.
 */
package proto;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBStringField;

import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

import reportproto.ReportData;

public final class ReportMessage extends MessageMicro<ReportMessage> {

    public static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 16, 26, 34}, new String[]{"type", "dcid", "report_data", "extinfo"}, new Object[]{"", 0, null, null}, ReportMessage.class);

    public final PBStringField type = PBField.initString("");
    public final PBUInt32Field dcid = PBField.initUInt32(0);
    public final PBRepeatMessageField<ReportData> report_data = PBField.initRepeatMessage(ReportData.class);
    public final PBRepeatMessageField<ReportData> extinfo = PBField.initRepeatMessage(ReportData.class);
}
