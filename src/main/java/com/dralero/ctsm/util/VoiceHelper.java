/*
 * Turns prompt events and numbers into lists of raw audio resource ids and passes them to the
 * PlayerUtils singleton for playback. Fixed prompts go through playWithNameCode, which maps a key
 * string to one clip. Door and column numbers from 1 to 60 are looked up directly in the int
 * getNumber table. Other numbers go through getNumber(String): NumberToCN turns the number into
 * Chinese numeral text, and each character of that text is mapped to a digit or unit clip. The
 * class is stateless, so each call builds and plays its own list.
 */
package com.dralero.ctsm.util;

import com.dralero.ctsm.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VoiceHelper {

    /**
     * 播放扫描门锁二维码
     */
    public static void playScanDoorCode(){
        playWithNameCode("scan_door_code");
    }
    /**
     * 播放扫描提示音
     */
    public static void playScanBeep () {
       playWithNameCode("scan_beep");
    }
    /**
     * 播放扫描取货码
     */
    public static void playScanDeliveryCode(){
        playWithNameCode("scan_delivery_code");
    }
    /**
     * 播放输入手机号码
     */
    public static void playInputPhone(){
        playWithNameCode("input_phone");
    }
    public static void playDeliveryCodeExit () {
        playWithNameCode("delivery_code_exit");
    }
    public static void playDoorCloseSuc () {
        playWithNameCode("door_close_success");
    }
    public static void playDoorCloseOutOfTime () {
        playWithNameCode("door_close_outoftime");
    }

    public static void playFinishBatchCloseDoor(){
        playWithNameCode("tip_finish_batch_close_door");
    }

    /**
     * Looks up the clip for a prompt key and plays it as a single resource; every public
     * single-prompt method above passes one of the keys listed here.
     */
    private static void playWithNameCode (String voiceId) {
        int resId = 0;
        // A switch on a String throws NullPointerException for null; any key not listed leaves
        // resId at 0.
        switch (voiceId) {
            case "scan_door_code"://请扫描门锁二维码
                resId = R.raw.voice_scan_door_code;
                break;
            case "scan_beep":
                resId = R.raw.scan_beep;
                break;
            case "scan_delivery_code"://请扫描取件码
                resId = R.raw.scan_delivery_code;
                break;
            case "input_phone"://请输入手机号码
                resId = R.raw.voice_input_phone;
                break;
            case "delivery_code_exit":
                resId = R.raw.voice_delivery_code_exit;
                break;
            case "door_close_success"://关门成功
                resId = R.raw.voice_door_close_suc;
                break;
            case "door_close_outoftime"://关门超时
                resId = R.raw.voice_door_close_outoftime;
                break;
            case "tip_finish_batch_close_door":
                resId = R.raw.tip_finish_batch_close_door;
                break;
        }
        // An unknown key stops here, so nothing is played and no error is raised.
        if(resId <= 0){
            return;
        }
        // Single prompts pass true,true; the number sequences below pass true,false, and the beep
        // and company clips pass false,false.
        PlayerUtils.getInstance().play(resId,true,true);
    }


    /**
     * 按需播放扫描提示音
     */
    public static void playPhoneNumberWithBeep(boolean isBeep,boolean isPhoneNumber,String number){
        // Only the beep is ever queued; when isBeep is false the player still receives a list, but
        // an empty one.
        List<Integer> playUrls = new ArrayList<Integer>();
        if(isBeep){
            playUrls.add(R.raw.scan_beep);
        }
        PlayerUtils.getInstance().play(playUrls,false,false);
    }

    /**
     * 播放门号
     */
    public static void playBatchDeliveryTo(int doorNo,int no){
        // For doorNo=3 and no=12 the list becomes voice_delivery_pre, voice_03, voice_column,
        // voice_12, voice_column.
        List<Integer> playUrls = new ArrayList<Integer>();
        playUrls.add(R.raw.voice_delivery_pre);
        // getNumber returns 0 for values outside 1 to 60, so the door clip is dropped but
        // voice_column is still added after the prefix.
        int numberResortUrl = getNumber(playUrls,doorNo);
        if(numberResortUrl > 0){
            playUrls.add(numberResortUrl);
        }
        playUrls.add(R.raw.voice_column);
        // When no is zero or negative, or has no clip, the second number and its trailing
        // voice_column are both left out.
        if(no > 0){
            numberResortUrl = getNumber(playUrls,no);
            if(numberResortUrl > 0){
                playUrls.add(numberResortUrl);
                playUrls.add(R.raw.voice_column);
            }
        }
        PlayerUtils.getInstance().play(playUrls,true,false);
    }

    /**
     * Speaks both numbers through the NumberToCN path, so values above 60 can be read out, with
     * voice_zhi placed between them and voice_hao_yikaigekou closing the phrase.
     */
    public static void playBatchDeliveryToNo(int doorNo,int no){
        List<Integer> playUrls = new ArrayList<Integer>();
        playUrls.add(R.raw.voice_delivery_pre);
        // The int becomes a plain decimal string here, such as "125", so Double.parseDouble inside
        // getNumber always succeeds.
        List<Integer> listDoorNumbers = getNumber(doorNo+"");
        if(listDoorNumbers.size()>0){
            playUrls.addAll(listDoorNumbers);
        }
        playUrls.add(R.raw.voice_zhi);
        List<Integer> listNumbers = getNumber(no+"");
        if(listNumbers.size()>0){
            playUrls.addAll(listNumbers);
        }
        playUrls.add(R.raw.voice_hao_yikaigekou);
        PlayerUtils.getInstance().play(playUrls,true,false);
    }

    /**
     * 播放门号
     */
    public static void playDeliveryTo(int doorNo,int no){
        // For doorNo=5 and no=7 the list is voice_05, voice_column, voice_07, voice_no,
        // voice_door_has_open; with no=0 it is voice_05, voice_column, voice_door_has_open.
        List<Integer> playUrls = new ArrayList<Integer>();
        int numberResortUrl = getNumber(playUrls,doorNo);
        if(numberResortUrl > 0){
            playUrls.add(numberResortUrl);
        }
        playUrls.add(R.raw.voice_column);
        // The result is only checked for a positive value, so an out-of-range no drops the number
        // together with its voice_no suffix.
        numberResortUrl = getNumber(playUrls,no);
        if(numberResortUrl > 0){
            playUrls.add(numberResortUrl);
            playUrls.add(R.raw.voice_no);
        }
        playUrls.add(R.raw.voice_door_has_open);
        PlayerUtils.getInstance().play(playUrls,true,false);
    }

    /**
     * 播放箱号
     */
    public static void playDeliveryToBoxNo(int boxNo){
        // Reads the box number as Chinese numerals, then voice_no_2; the suffix is added only if
        // the converted list is non-empty.
        List<Integer> playUrls = new ArrayList<Integer>();
        List<Integer> listBoxNo = getNumber(boxNo+"");
        if(listBoxNo.size()>0){
            playUrls.addAll(listBoxNo);
            playUrls.add(R.raw.voice_no_2);
        }
        playUrls.add(R.raw.voice_door_has_open);
        PlayerUtils.getInstance().play(playUrls,true,false);
    }

    /**
     * Returns the ready-made clip for a value from 1 to 60 and adds nothing to playUrls in those
     * cases; the caller appends the returned id itself.
     */
    private static int getNumber(List<Integer> playUrls,int i){
        switch (i){
            case 1:
                return R.raw.voice_01;
            case 2:
                return R.raw.voice_02;
            case 3:
                return R.raw.voice_03;
            case 4:
                return R.raw.voice_04;
            case 5:
                return R.raw.voice_05;
            case 6:
                return R.raw.voice_06;
            case 7:
                return R.raw.voice_07;
            case 8:
                return R.raw.voice_08;
            case 9:
                return R.raw.voice_09;
            case 10:
                return R.raw.voice_10;
            case 11:
                return R.raw.voice_11;
            case 12:
                return R.raw.voice_12;
            case 13:
                return R.raw.voice_13;
            case 14:
                return R.raw.voice_14;
            case 15:
                return R.raw.voice_15;
            case 16:
                return R.raw.voice_16;
            case 17:
                return R.raw.voice_17;
            case 18:
                return R.raw.voice_18;
            case 19:
                return R.raw.voice_19;
            case 20:
                return R.raw.voice_20;
            case 21:
                return R.raw.voice_21;
            case 22:
                return R.raw.voice_22;
            case 23:
                return R.raw.voice_23;
            case 24:
                return R.raw.voice_24;
            case 25:
                return R.raw.voice_25;
            case 26:
                return R.raw.voice_26;
            case 27:
                return R.raw.voice_27;
            case 28:
                return R.raw.voice_28;
            case 29:
                return R.raw.voice_29;
            case 30:
                return R.raw.voice_30;
            case 31:
                return R.raw.voice_31;
            case 32:
                return R.raw.voice_32;
            case 33:
                return R.raw.voice_33;
            case 34:
                return R.raw.voice_34;
            case 35:
                return R.raw.voice_35;
            case 36:
                return R.raw.voice_36;
            case 37:
                return R.raw.voice_37;
            case 38:
                return R.raw.voice_38;
            case 39:
                return R.raw.voice_39;
            case 40:
                return R.raw.voice_40;
            case 41:
                return R.raw.voice_41;
            case 42:
                return R.raw.voice_42;
            case 43:
                return R.raw.voice_43;
            case 44:
                return R.raw.voice_44;
            case 45:
                return R.raw.voice_45;
            case 46:
                return R.raw.voice_46;
            case 47:
                return R.raw.voice_47;
            case 48:
                return R.raw.voice_48;
            case 49:
                return R.raw.voice_49;
            case 50:
                return R.raw.voice_50;
            case 51:
                return R.raw.voice_51;
            case 52:
                return R.raw.voice_52;
            case 53:
                return R.raw.voice_53;
            case 54:
                return R.raw.voice_54;
            case 55:
                return R.raw.voice_55;
            case 56:
                return R.raw.voice_56;
            case 57:
                return R.raw.voice_57;
            case 58:
                return R.raw.voice_58;
            case 59:
                return R.raw.voice_59;
            case 60:
                return R.raw.voice_60;
            default:
                if(i>=10&&i<=19){
                    int ones = i%10;
                    int tenUrl = R.raw.voice_10;
                    playUrls.add(tenUrl);
                    if(((ones >= 1) && (ones <= 9))) {// 十一到十九
                        int numberResortUrl = getNumber(playUrls, ones);
                        if(numberResortUrl>0) {
                            playUrls.add(numberResortUrl);
                        }
                    }
                    playUrls.add(R.raw.voice_no);
                }
                break;
        }
        // Zero, negatives and anything above 60 reach this line, and callers treat the 0 as "no
        // clip" and skip it.
        return 0;
    }

    /**
     * Builds one clip id per character of the Chinese numeral text; a result such as 叁拾伍 gives
     * number_three, number_ten, number_five.
     */
    public static List<Integer> getNumber (String number) {
        List<Integer> playUrls = new ArrayList<Integer>();
        // A string that is not numeric throws NumberFormatException here, and the exception
        // reaches the caller.
        String cnNumber = NumberToCN.number2CNMontrayUnit(new BigDecimal(Double.parseDouble(number)));
        // Splitting on the empty pattern gives one-character strings, so each numeral or unit
        // character is looked up on its own.
        String[] numberArray = cnNumber.split("");
        for(int i =0;i<numberArray.length;i++){
            // A character that getChinaPlayUrl does not know yields 0, and that 0 is still added
            // to the list.
            playUrls.add(getChinaPlayUrl(numberArray[i]));
        }
        return playUrls;
    }

    /**
     * Covers the nine capital digits, zero, and the units for ten, hundred, thousand and ten
     * thousand; any other character returns 0.
     */
    private static int getChinaPlayUrl (String number) {
        if(number.equals("壹")){
            return R.raw.number_one;
        }else if(number.equals("贰")){
            return R.raw.number_two;
        }else if(number.equals("叁")){
            return R.raw.number_three;
        }else if(number.equals("肆")){
            return R.raw.number_four;
        }else if(number.equals("伍")){
            return R.raw.number_five;
        }else if(number.equals("陆")){
            return R.raw.number_six;
        }else if(number.equals("柒")){
            return R.raw.number_seven;
        }else if(number.equals("捌")){
            return R.raw.number_eight;
        }else if(number.equals("玖")){
            return R.raw.number_nine;
        }else if(number.equals("零")){
            return R.raw.number_zero;
        }else if(number.equals("拾")){
            return R.raw.number_ten;
        }else if(number.equals("佰")){
            return R.raw.number_bai;
        }else if(number.equals("仟")){
            return R.raw.number_qian;
        }else if(number.equals("万")){
            return R.raw.number_wan;
        }
        return 0;
    }

    /**
     * Returns the same NumberToCN text that getNumber(String) splits into clips, so it can be
     * shown next to the spoken number.
     */
    public static String getMoneyText(String number){
        return NumberToCN.number2CNMontrayUnit(new BigDecimal(Double.parseDouble(number)));
    }

    /**
     * Plays the clip for a company id; each company is matched by both a three-digit code and an
     * eight-digit code.
     */
    public static void playCompanyWithId (String companyId) {
        int playRawId;
        // A null companyId throws NullPointerException at this switch.
        switch (companyId) {
            case "101":
            // The two labels share one block, so either form of the id selects the same clip.
            case "00000007": {
                playRawId = R.raw.company_101;
            }
            break;
            case "102":
            case "00000002": {
                playRawId = R.raw.company_102;
            }
            break;
            case "103":
            case "00000034": {
                playRawId = R.raw.company_103;
            }
            break;
            case "104":
            case "00000005": {
                playRawId = R.raw.company_104;
            }
            break;
            case "105":
            case "00000015": {
                playRawId = R.raw.company_105;
            }
            break;
            case "108":
            case "00000020": {
                playRawId = R.raw.company_108;
            }
            break;
            case "111":
            case "00000004": {
                playRawId = R.raw.company_111;
            }
            break;
            case "112":
            case "00000042": {
                playRawId = R.raw.company_112;
            }
            break;
            case "113":
            case "00000001": {
                playRawId = R.raw.company_113;
            }
            break;
            case "119":
            case "00000036": {
                playRawId = R.raw.company_119;
            }
            break;
            case "120":
            case "00000013": {
                playRawId = R.raw.company_120;
            }
            break;
            case "121":
            case "00000003": {
                playRawId = R.raw.company_121;
            }
            break;
            case "122":
            case "00000057": {
                playRawId = R.raw.company_122;
            }
            break;
            case "124":
            case "00000069": {
                playRawId = R.raw.company_124;
            }
            break;
            case "109":
            case "00000006": {
                playRawId = R.raw.company_109;
            }
            break;
            // "999" and every id not listed return without playing anything; this return also
            // means playRawId is always assigned before it is used below.
            case "999":
            default:
                return;
        }
        // Only positive resource ids are passed to the player.
        if(playRawId<=0){
            return;
        }
        PlayerUtils.getInstance().play(playRawId,false,false);
    }

}
