/*
 * Holds a response made of a status code, a message and one nested achievement block. That block
 * holds display flags, a leaderboard id and a list of achievement entries. Every field is a plain
 * property with a getter and setter and no checks, so null lists and objects pass through
 * unchanged.
 */
package com.gv.bean;

import java.util.List;

public class GoogleAc {

    private int code;
    private String message;
    /**
     * Null until set, so getData_Achievement may return null.
     */
    private DataAchievementBean data_Achievement;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataAchievementBean getData_Achievement() {
        return data_Achievement;
    }

    public void setData_Achievement(DataAchievementBean data_Achievement) {
        this.data_Achievement = data_Achievement;
    }

    public static class DataAchievementBean {

        private boolean ShowAchievementBoard;
        private boolean HaveAchievement;
        /**
         * Typed as Object, so the id may be of any type or null; callers must check and cast it
         * before use.
         */
        private Object LeaderBoardID;
        /**
         * May be null as well as empty; the getter returns this same list object, so changes made
         * through it show up here.
         */
        private List<AchievementsBean> Achievements;

        public boolean isShowAchievementBoard() {
            return ShowAchievementBoard;
        }

        public void setShowAchievementBoard(boolean ShowAchievementBoard) {
            this.ShowAchievementBoard = ShowAchievementBoard;
        }

        public boolean isHaveAchievement() {
            return HaveAchievement;
        }

        public void setHaveAchievement(boolean HaveAchievement) {
            this.HaveAchievement = HaveAchievement;
        }

        public Object getLeaderBoardID() {
            return LeaderBoardID;
        }

        public void setLeaderBoardID(Object LeaderBoardID) {
            this.LeaderBoardID = LeaderBoardID;
        }

        public List<AchievementsBean> getAchievements() {
            return Achievements;
        }

        public void setAchievements(List<AchievementsBean> Achievements) {
            this.Achievements = Achievements;
        }

        /**
         * One achievement entry: its text, the level it requires and its id. RequireLevel is a
         * plain int and reads 0 when never set.
         */
        public static class AchievementsBean {

            private String Achievement;
            private int RequireLevel;
            private String AchievementID;

            public String getAchievement() {
                return Achievement;
            }

            public void setAchievement(String Achievement) {
                this.Achievement = Achievement;
            }

            public int getRequireLevel() {
                return RequireLevel;
            }

            public void setRequireLevel(int RequireLevel) {
                this.RequireLevel = RequireLevel;
            }

            public String getAchievementID() {
                return AchievementID;
            }

            public void setAchievementID(String AchievementID) {
                this.AchievementID = AchievementID;
            }
        }
    }
}
