/*
 * Tracks one batch scanning task on a cabinet: session and task ids, the board column range and
 * box number range, open-box count, total price in fen, the scanned express items, and the
 * compartment layout. addExpressInfo and getExpressInfo find items by tracking number, so scanning
 * the same number again updates the existing entry instead of adding a second one. updateBoxes
 * rebuilds the layout from a text made of records separated by "$", with fields separated by "@".
 * The scalar fields are packed into a Parcel in one fixed order shared by writeToParcel and the
 * Parcel constructor.
 */
package com.dralero.ctsm.activity.scan.batch;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.dralero.ctsm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BatchTask implements Parcelable {

    /**
     * 设备信息
     */
    private String sessionKey;

    /**
     * 批量任务ID
     */
    private long taskId;

    /**
     * 箱格口数目
     */
    private int boxCount;

    /**
     * 关联柜子
     */
    private int targetCabinet;

    /**
     * 列数
     */
    private int columnSize;

    /**
     * 任务扫描板位起始 eg 1,2
     */
    private int startColumn;

    /**
     * 任务扫描板位结束 eg 1,2
     */
    private int endColumn;

    /**
     * 开箱起始位eg 1,1
     */
    private String startBoxNo;

    /**
     * 开箱结束位eg 2,4
     */
    private String endBoxNo;

    /**
     * 开过的箱个数
     */
    private int openBoxCount;

    /**
     * 开箱总费用（单位分）
     */
    private int totalBoxPrice;

    /**
     * 整箱输入列表
     */
    private List<BatchExpressInfo> expressInfoList = new ArrayList<>();

    /**
     * 板位格口布局
     */
    private List<BatchBox> boxes = new ArrayList<>();

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getBoxCount() {
        return boxCount;
    }

    public void setBoxCount(int boxCount) {
        this.boxCount = boxCount;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public void setStartColumn(int startColumn) {
        this.startColumn = startColumn;
    }

    public int getEndColumn() {
        return endColumn;
    }

    public void setEndColumn(int endColumn) {
        this.endColumn = endColumn;
    }

    public int getOpenBoxCount() {
        return openBoxCount;
    }

    public void setOpenBoxCount(int openBoxCount) {
        this.openBoxCount = openBoxCount;
    }

    public int getTotalBoxPrice() {
        return totalBoxPrice;
    }

    public void setTotalBoxPrice(int totalBoxPrice) {
        this.totalBoxPrice = totalBoxPrice;
    }

    public List<BatchExpressInfo> getExpressInfoList() {
        return expressInfoList;
    }

    public void setExpressInfoList(List<BatchExpressInfo> expressInfoList) {
        this.expressInfoList = expressInfoList;
    }

    /**
     * Matching uses expressNo.equals, so a null expressNo throws NullPointerException. On a match,
     * the entry's status, carrier, message type and phone are overwritten in place, while its
     * bindBox and times are kept. This method never appends a second entry for a number already in
     * the list.
     */
    public BatchExpressInfo addExpressInfo(String expressNo, String phone, int companyId, int msyType, int status) {
        // The list is rebuilt if setExpressInfoList left it null, so the search and the add below
        // can run.
        if(expressInfoList==null){
            expressInfoList=new ArrayList<>();
        }
        for (BatchExpressInfo expressInfo : expressInfoList) {
            if(expressNo.equals(expressInfo.getExpressNo())){
                expressInfo.setStatus(status);
                expressInfo.setComId(companyId);
                expressInfo.setMsgType(msyType);
                expressInfo.setPhone(phone);
                return expressInfo;
            }
        }
        // The constructor takes msgType before comId, so msyType is passed ahead of companyId.
        BatchExpressInfo orderInfo=new BatchExpressInfo(expressNo,phone,msyType,companyId,status);
        expressInfoList.add(orderInfo);
        return orderInfo;
    }

    /**
     * Does a linear search like addExpressInfo and returns null when no entry matches; a null
     * orderNo throws NullPointerException.
     */
    public BatchExpressInfo getExpressInfo(String orderNo) {
        if(expressInfoList==null){
            expressInfoList=new ArrayList<>();
        }
        for (BatchExpressInfo expressInfo : expressInfoList) {
            if(orderNo.equals(expressInfo.getExpressNo())){
                return expressInfo;
            }
        }
        return null;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public int getTargetCabinet() {
        return targetCabinet;
    }

    public void setTargetCabinet(int targetCabinet) {
        this.targetCabinet = targetCabinet;
    }

    public List<BatchBox> getBoxes() {
        return boxes;
    }

    public void setBoxes(List<BatchBox> boxes) {
        this.boxes = boxes;
    }

    /**
     * Reads only the scalar fields, in write order; expressInfoList and boxes keep the empty lists
     * they are given when declared.
     */
    protected BatchTask(Parcel in) {
        sessionKey = in.readString();
        taskId = in.readLong();
        boxCount = in.readInt();
        targetCabinet = in.readInt();
        columnSize = in.readInt();
        startColumn = in.readInt();
        endColumn = in.readInt();
        startBoxNo = in.readString();
        endBoxNo = in.readString();
        openBoxCount = in.readInt();
        totalBoxPrice = in.readInt();
    }

    public static final Creator<BatchTask> CREATOR = new Creator<BatchTask>() {
        @Override
        public BatchTask createFromParcel(Parcel in) {
            return new BatchTask(in);
        }

        @Override
        public BatchTask[] newArray(int size) {
            return new BatchTask[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field shifts.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sessionKey);
        parcel.writeLong(taskId);
        parcel.writeInt(boxCount);
        parcel.writeInt(targetCabinet);
        parcel.writeInt(columnSize);
        parcel.writeInt(startColumn);
        parcel.writeInt(endColumn);
        parcel.writeString(startBoxNo);
        parcel.writeString(endBoxNo);
        parcel.writeInt(openBoxCount);
        parcel.writeInt(totalBoxPrice);
    }

    /**
     * 更新格口
     */
    public void updateBoxes(String boxString) {
        // A null or empty string leaves the current layout untouched.
        if (TextUtils.isEmpty(boxString)) {
            return;
        }
        // "$" is a regex metacharacter, so it is escaped to split on the literal character, giving
        // one record per compartment.
        String[] texts = boxString.split("\\$");
        List<BatchBox> batchBoxList = new ArrayList<>();
        for (String text : texts) {
            // The fields are boxIndex, gridIndex, gridName, open and occupy. Records with fewer
            // than five fields are skipped, and extra fields are ignored. For example,
            // "3@1@A@true@false" becomes box 3 on grid 1 named A, open and not occupied.
            // parseBoolean gives true only for "true", ignoring case.
            String[] props = text.split("@");
            if (props.length >= 5) {
                BatchBox batchBox = new BatchBox(StringUtil.getSafeInt(props[0])
                        , StringUtil.getSafeInt(props[1])
                        , props[2]);
                batchBox.setOpen(Boolean.parseBoolean(props[3]));
                batchBox.setOccupy(Boolean.parseBoolean(props[4]));
                batchBoxList.add(batchBox);
            }
        }
        // The layout is replaced as a whole, and only when at least one record parsed, so a text
        // with no valid record keeps the previous boxes.
        if (!batchBoxList.isEmpty()) {
            boxes = batchBoxList;
            // Logs the parsed count next to the raw input so the two can be compared.
            Log.e("BatchTask", "格口数:" + boxes.size() + " / " + boxString);
        }
    }

    public String getEndBoxNo() {
        return endBoxNo;
    }

    public void setEndBoxNo(String endBoxNo) {
        this.endBoxNo = endBoxNo;
    }

    public String getStartBoxNo() {
        return startBoxNo;
    }

    public void setStartBoxNo(String startBoxNo) {
        this.startBoxNo = startBoxNo;
    }
}
