/*
 * Mutable holder for two shapes of data, chosen by the constructor called: a subject name with a
 * count and chapter list, or a name, link, logo and app id. String fields start as empty strings
 * rather than null, and the chapter list starts as an empty ArrayList, so a default-built instance
 * can be read without null checks except for the Drawable logo. Setters assign directly, with no
 * copying or checks.
 */
package com.it.englishspoken.leaveapplication.dto;

import android.graphics.drawable.Drawable;

import com.it.englishspoken.dto.ChapterDto;

import java.util.ArrayList;
import java.util.List;

public class SubjectDto {

    private String id = "";
    private String classId = "";
    private String className = "";
    private String classLink = "";
    private String appId = "";
    private String subjectName = "";
    private String videoId = "";
    /**
     * Zero until set; the no-arg and link constructors never touch it.
     */
    private int count;
    private boolean isAppInstall = false;
    /**
     * Null unless the Drawable constructor or setClassLogo supplies it; the String constructor
     * fills classLogoString instead.
     */
    private Drawable classLogo;
    private List<ChapterDto> chapterList = new ArrayList<>();
    private String classLogoString = "";

    /**
     * Keeps the caller's list reference, so later changes to that list show here, and a null
     * argument replaces the empty default.
     */
    public SubjectDto(String subjectName, int count, List<ChapterDto> chapterList) {
        this.subjectName = subjectName;
        this.count = count;
        this.chapterList = chapterList;
    }

    public SubjectDto() {

    }

    /**
     * A bare null passed as the logo fails to compile, since it matches both this and the String
     * overload.
     */
    public SubjectDto(String className, String classLink, Drawable classLogo, String appId) {
        this.className = className;
        this.classLink = classLink;
        this.classLogo = classLogo;
        this.appId = appId;
    }

    /**
     * Leaves classLogo null; the logo arrives as text.
     */
    public SubjectDto(String className, String classLink, String classLogoString, String appId) {
        this.className = className;
        this.classLink = classLink;
        this.classLogoString = classLogoString;
        this.appId = appId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ChapterDto> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterDto> chapterList) {
        this.chapterList = chapterList;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassLink() {
        return classLink;
    }

    public void setClassLink(String classLink) {
        this.classLink = classLink;
    }

    public Drawable getClassLogo() {
        return classLogo;
    }

    public void setClassLogo(Drawable classLogo) {
        this.classLogo = classLogo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isAppInstall() {
        return isAppInstall;
    }

    /**
     * The setter name drops the is prefix of the field.
     */
    public void setAppInstall(boolean appInstall) {
        isAppInstall = appInstall;
    }

    public String getClassLogoString() {
        return classLogoString;
    }

    public void setClassLogoString(String classLogoString) {
        this.classLogoString = classLogoString;
    }
}
