/*
 * Holds, in one process-wide instance, the images the user has picked and the results of uploading
 * them. selectedImages keeps the picked ids in selection order. imageModelCache maps each id to
 * its model, whose order field is kept as its 0-based place in that selection. checkImage and
 * unCheckedImage keep the list and the map in step, while completedUpload, appliedToArticle and
 * clear each empty a different part of the state.
 */
package com.sybenex.nc2sdk.editor;

import android.net.Uri;

import com.sybenex.nc2sdk.api.Nc2FileServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FileUploadHelper {
    private List<Nc2FileServer.FileServerUploadResult> fileToUpload = new ArrayList<>();
    private List<Long> selectedImages = new ArrayList<>();

    private Map<Long, ImageModel> imageModelCache = new HashMap<>();


    private static FileUploadHelper instance;

    private Nc2FileServer.Token fileToken;

    private FileUploadHelper() {

    }

    /**
     * The instance is created on first call, and setInstance can replace it.
     */
    public static FileUploadHelper getInstance() {

        if(instance == null) {
            instance = new FileUploadHelper();
        }

        return instance;
    }

    public List<Long> getSelectedImages() {
        return selectedImages;
    }

    public Map<Long, ImageModel> getImageModelCache() {
        return imageModelCache;
    }

    /**
     * When Captured
     * @param imageUri: uri of Captured image
     */
    public void checkCapturedImage(Uri imageUri) {
        // A capture replaces any earlier selection with just the captured image.
        selectedImages.clear();
        imageModelCache.clear();
        ImageModel imageModel= new ImageModel();

        imageModel.path = imageUri.getPath();
        // The model's hash code serves as the id, because a captured image carries no media id.
        long id = imageModel.hashCode();
        selectedImages.add(id);
        imageModelCache.put(id, imageModel);
    }

    public void checkImage(long id, ImageModel imageModel) {
        // The new image takes the next order number, so with two images already picked it gets 2.
        imageModel.order = selectedImages.size();
        selectedImages.add(id);
        imageModelCache.put(id, imageModel);
    }

    public void unCheckedImage(long id) {
        ImageModel imageModel = imageModelCache.get(id);
        int order = imageModel.order;
        // The id is boxed here, so this removes the value and not an index. Orders above the
        // removed one then shift down: with A at 0, B at 1 and C at 2, unchecking B leaves C at 1.
        selectedImages.remove(id);
        imageModelCache.remove(id);
        for(long selectedId : selectedImages) {
            ImageModel model = imageModelCache.get(selectedId);
            if(model.order > order) {
                model.order = model.order - 1;
            }
        }
    }

    public void resort() {
        // Sorts the ids by the ascending order field of their cached models. Every id must be
        // present in the cache for this to work.
        Collections.sort(selectedImages, new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                return imageModelCache.get(o1).order > imageModelCache.get(o2).order ? 1 : -1;
            }
        });
    }

    public int selectedImageSize() {
        return selectedImages.size();
    }



    public ImageModel getCache(Long id) {
        return imageModelCache.get(id);
    }


    public static void setInstance(FileUploadHelper inst) {
        instance = inst;
    }





    public Nc2FileServer.Token getFileToken() {
        return fileToken;
    }

    public void setFileToken(Nc2FileServer.Token fileToken) {
        this.fileToken = fileToken;
    }



    public List<Nc2FileServer.FileServerUploadResult> getFileToUpload() {
        return fileToUpload;
    }

    /**
     * Clears the selection but keeps the upload results and the token.
     */
    public void completedUpload() {
        imageModelCache.clear();
        selectedImages.clear();
    }

    public void appliedToArticle() {
        fileToUpload.clear();
    }


    public void dump() {
        for(Nc2FileServer.FileServerUploadResult r : fileToUpload) {
            if(r == null) continue;
            System.out.println(r.toString());
        }
    }

    public void clear() {
        fileToUpload.clear();
        selectedImages.clear();
        imageModelCache.clear();
        fileToken = null;
    }
}
