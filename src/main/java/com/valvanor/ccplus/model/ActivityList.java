package com.valvanor.ccplus.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** One page of activities (or, for a detail call, a list of one with its members). */
public class ActivityList extends BaseResult {
    public int totalPages;
    public List<ActivityEntity> list;

    public static class ActivityEntity {
        public String id;
        public String name;
        public String labelName;
        public String startTime;
        public String endTime;
        public String location;
        public String content;
        public boolean isSponsor;
        public boolean isJoin;
        public int joinCount;
        public ImageInfo imageInfo;
        public List<TopicUser> joinUsers;

        /** True once endTime has passed; a date without time ends with that day. */
        public boolean expiration() {
            if (endTime == null) return false;
            try {
                boolean dateOnly = endTime.trim().length() <= 10;
                long end = new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm", Locale.CHINA)
                        .parse(endTime.trim()).getTime();
                if (dateOnly) end += 24L * 3600 * 1000;
                return end < System.currentTimeMillis();
            } catch (ParseException e) {
                return false;
            }
        }
    }

    public static class ImageInfo {
        public String imgShortPath;
    }
}
