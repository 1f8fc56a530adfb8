/*
 * Turns the server's pay options into channel entries ready for display. buildChannels keeps only
 * options whose view is 1, maps each known id to a ChargeType, icon, fixed title and sort
 * position, and copies tips and label from the option. The resulting list is ordered by sortOrder
 * through compareTo, so WeChat (id 8, order 1) comes first and Alipay (id 1, order 2) follows.
 */
package cn.draritro.charge.entry;

import cn.prilezo.charge.widget.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 渠道列表实体
 *
 */
public class PayChannel implements Comparable {
    public String title;
    public String tips;
    public String label;
    public int iconRes;
    public ChargeType type;
    public int sortOrder;

    public PayChannel(ChargeType type, int icon, String title, String tips, String label, int sortOrder) {
        this.iconRes = icon;
        this.title = title;
        this.tips = tips;
        this.label = label;
        this.type = type;
        this.sortOrder = sortOrder;
    }

    /**
     * 服务器返回数据
     *
     * @param payOptions Response中解析的出来的items
     * @return 渠道结果
     */
    public static List<PayChannel> buildChannels(List<PayOption> payOptions) {
        // Null or empty input gives null, but input whose options are all hidden or unknown gives
        // an empty list.
        if (payOptions == null || payOptions.size() == 0) {
            return null;
        }
        List<PayChannel> channels = new ArrayList<PayChannel>();
        for (PayOption option : payOptions) {
            if (option.view != 1) {
                continue;
            }
            // Ids without a case, such as 2, are dropped silently. The sortOrder passed in each
            // case, not the id, decides the channel's position.
            switch (option.id) {
                case 1:
                    channels.add(new PayChannel(ChargeType.PAY_ALIPAY, R.drawable.kkk_pay_alipay, "支付宝支付", option.tips,option.label, 2));
                    break;
                case 3:
                    channels.add(new PayChannel(ChargeType.PAY_UNION, R.drawable.kkk_pay_union, "银联支付", option.tips,option.label, 3));
                    break;
                case 4:
                    channels.add(new PayChannel(ChargeType.PAY_CREDIT_CARD, R.drawable.kkk_pay_xinyongka, "信用卡", option.tips,option.label, 4));
                    break;
                case 5:
                    channels.add(new PayChannel(ChargeType.PAY_YIDONG, R.drawable.kkk_pay_yidong, "移动充值卡", option.tips,option.label, 5));
                    break;
                case 6:
                    channels.add(new PayChannel(ChargeType.PAY_LIANTONG, R.drawable.kkk_pay_liantong, "联通充值卡", option.tips,option.label, 6));
                    break;
                case 7:
                    channels.add(new PayChannel(ChargeType.PAY_DIANXIN, R.drawable.kkk_pay_dianxin, "电信充值卡", option.tips,option.label, 7));
                    break;
                case 8:
                    channels.add(new PayChannel(ChargeType.PAY_WX, R.drawable.kkk_pay_wx, "微信支付", option.tips,option.label, 1));
                    break;
                default:
                    break;
            }
        }
        Collections.sort(channels);
        return channels;
    }


    @Override
    public int compareTo(Object o) {
        PayChannel payChannel = (PayChannel) o;
        // Orders ascending by sortOrder, so 1 sorts before 2; it returns only -1 or 1.
        return this.sortOrder < payChannel.sortOrder ? -1 : 1;
    }
}
