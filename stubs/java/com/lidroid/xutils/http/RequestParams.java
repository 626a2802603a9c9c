/*
 * Stand-in for xUtils (com.lidroid.xutils) RequestParams, which is not served by Maven Central.
 * Only the members this project calls.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The files of a multipart upload, in the order they were added. */
public class RequestParams {

    /** One file part: the form field name and the file. */
    public static class FilePart {
        public final String name;
        public final File file;

        FilePart(String name, File file) {
            this.name = name;
            this.file = file;
        }
    }

    private final List<FilePart> fileParts = new ArrayList<FilePart>();

    public void addBodyParameter(String name, File file) {
        fileParts.add(new FilePart(name, file));
    }

    public List<FilePart> getFileParts() {
        return Collections.unmodifiableList(fileParts);
    }
}
