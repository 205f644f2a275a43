package cn.com.solvitro.jkq.main.xiashamsg;

import cn.com.solvitro.jkq.main.banner.Pageimg;

/**
 * 资讯: 与横幅图片的字段相同, 另有类型; type为"1"新闻, "2"视频, "3"杂志; text2为显示的时间
 */
public class Sight extends Pageimg {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Trimmed so a padded code like " 1" still equals "1".
        this.type = type == null ? null : type.trim();
    }
}
