/*
 * Lets the user pick a mask shape from a horizontal list and position an image under it in a
 * CanvasCropView. onCreateView inflates the layout once and keeps it. findViews then runs
 * initData, which builds the shape list, starts loadShapes and listens for crop changes to refresh
 * the shape thumbnails. The host supplies the picture through setImage once the view exists and
 * reads the result through getShapeCrop, getOutMaskBitmap or getSourceBitmap. The chosen shape id
 * lives in maskId, which setSelectedShapeId can preset and selectShape updates on each pick.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.postereditor.ui.view.CanvasCropView;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.FontLoader;
import com.garlanex.app.postereditor.resource.model.MaskShapeModel;
import com.garlanex.app.postereditor.ui.adapter.MaskShapeListAdapter;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ShapeImageFragment extends BaseFragment {

    private RecyclerView shapeListView;

    private List<MaskShapeModel> shapes;
    private MaskShapeListAdapter shapeAdapter;
    private CanvasCropView cropView;
    private String maskId;
    private View rootView;
    private int imageWidth;
    private int imageHeight;
    private Disposable disposable;
    private static final String TAG = "ShapeImageFragment";

    @Override
    public int getLayoutId() {
        // The layout is supplied by onCreateView, which inflates fragment_shape_image itself.
        return 0;
    }

    private void findViews() {
        cropView = (CanvasCropView) rootView.findViewById(R.id.crop_view);
        shapeListView = (RecyclerView) rootView.findViewById(R.id.rv_shape_list);

        // initData runs only after both views are found, because it reads the list's layout
        // parameters and uses the crop view.
        initData();
    }

    private void loadShapes() {
        Observable
                .create(new ObservableOnSubscribe<List<MaskShapeModel>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<MaskShapeModel>> e) throws Exception {
                        List<MaskShapeModel> shapeModelList =
                                FontLoader.loadMaskShapes(getContext());
                        e.onNext(shapeModelList);

                        e.onComplete();
                    }
                }).compose(RxSchedulers.applySchedulers())
                .subscribe(new Observer<List<MaskShapeModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept so that onDestroyView can dispose the load and
                        // stop onNext from touching views after they are gone.
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<MaskShapeModel> value) {
                        // A null context means the fragment is detached, so the result is dropped.
                        if (getContext() == null) return;
                        // The list is refilled in place because the adapter was built on this same
                        // list object.
                        shapes.clear();
                        shapes.addAll(value);
                        shapeAdapter.notifyDataSetChanged();
                        // An empty result leaves the list empty, selects nothing and keeps maskId
                        // as it was.
                        if (value.size() > 0) {
                            // Select the previously chosen shape if present, else the first one
                            MaskShapeModel model = value.get(0);
                            // E.g. with shapes a, b, c and maskId b, b is selected; with an
                            // unknown maskId, a is selected.
                            if (maskId != null) {
                                for (int index = 0; index < shapes.size(); index++) {
                                    if (TextUtils.equals(shapes.get(index).getId(), maskId)) {
                                        model = shapes.get(index);
                                        break;
                                    }
                                }
                            }
                            selectShape(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Load errors are only printed; the list stays as it was and no shape gets
                        // selected.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public Bitmap getOutMaskBitmap() {
        return cropView.getOutMaskImage();
    }

    /**
     * Holds a shape id and an integer crop rectangle, and is Parcelable so it can travel in a
     * Bundle or Intent. getShapeCrop fills every field except picId, which it leaves null.
     */
    public static class ShapeCrop implements Parcelable {
        public String picId;
        public String shapeId;
        public int cropLeft;
        public int cropTop;
        public int cropHeight;
        public int cropWidth;

        @Override
        public int describeContents() {
            return 0;
        }

        public ShapeCrop() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor must read in exactly this order, with height before width.
            dest.writeString(this.picId);
            dest.writeString(this.shapeId);
            dest.writeInt(this.cropLeft);
            dest.writeInt(this.cropTop);
            dest.writeInt(this.cropHeight);
            dest.writeInt(this.cropWidth);
        }

        protected ShapeCrop(Parcel in) {
            this.picId = in.readString();
            this.shapeId = in.readString();
            this.cropLeft = in.readInt();
            this.cropTop = in.readInt();
            this.cropHeight = in.readInt();
            this.cropWidth = in.readInt();
        }

        public static final Parcelable.Creator<ShapeCrop> CREATOR = new Parcelable.Creator<ShapeCrop>() {
            @Override
            public ShapeCrop createFromParcel(Parcel source) {
                return new ShapeCrop(source);
            }

            @Override
            public ShapeCrop[] newArray(int size) {
                return new ShapeCrop[size];
            }
        };
    }

    public ShapeCrop getShapeCrop() {
        // Float edges are truncated toward zero, e.g. a left of 12.7 becomes 12 and a width of
        // 99.9 becomes 99.
        ShapeCrop shapeCrop = new ShapeCrop();
        RectF inScreen = computeCropRect(cropView);
        shapeCrop.cropLeft = (int) inScreen.left;
        shapeCrop.cropTop = (int) inScreen.top;
        shapeCrop.cropWidth = (int) inScreen.width();
        shapeCrop.cropHeight = (int) inScreen.height();
        shapeCrop.shapeId = getShapeId();
        return shapeCrop;
    }

    @Override
    protected void initData() {
        // Item size is the list's inner height
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) shapeListView.getLayoutParams();
        // E.g. a list height of 80 px with 5 px top and bottom padding and no margins gives 70 px
        // items. This needs a fixed pixel height in params, because MATCH_PARENT and WRAP_CONTENT
        // are negative constants.
        int shapeWidth = params.height - shapeListView.getPaddingTop() - shapeListView.getPaddingBottom() - params.bottomMargin - params.topMargin;
        // The null guards keep a single list and adapter across calls, while loadShapes and the
        // transform listener are set up again on every call.
        if (shapes == null) {

            shapes = new ArrayList<>();

        }

        if (shapeAdapter == null) {
            shapeAdapter = new MaskShapeListAdapter(getContext(), shapes, shapeWidth, shapeWidth);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            shapeListView.setLayoutManager(linearLayoutManager);
            shapeListView.setAdapter(shapeAdapter);
            final int spacing = DensityUtil.dp2px(15.0F);
            shapeListView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(0, 0, spacing, 0);
                }
            });
            shapeAdapter.setClickListener(new MaskShapeListAdapter.ShapeSelectListener() {
                @Override
                public void onShapeSelected(MaskShapeModel model) {
                    selectShape(model);
                }
            });
        }
        loadShapes();
        cropView.setOnTransformListener(new CanvasCropView.OnTransformListener() {
            @Override
            public void onTransformStart(int rotated) {

            }

            @Override
            public void onTransformEnd(int rotated) {
                // When a crop transform ends, the cropped image is rendered at item size and
                // handed to the adapter; a null result leaves the adapter's bitmap unchanged.
                Bitmap bitmap = cropView.getCroppedBitmap(shapeWidth);
                if (bitmap != null) {
                    shapeAdapter.setMaskBitmap(bitmap);
                }
            }

            @Override
            public void onTransformMove(int rotated) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused. On a later call, removeParent detaches it from its
        // old container, because a view that has a parent cannot be added to another.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_shape_image, null);
            findViews();
        } else {
            removeParent(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Only the shape load is disposed; rootView and its state are kept for the next
        // onCreateView.
        DisposableUtils.dispose(disposable);
        super.onDestroyView();
    }

    public Bitmap getSourceBitmap(int edgeLength) {
        return cropView.getCroppedBitmapWithMargin(edgeLength);
    }

    public void setSelectedShapeId(String shapeId) {
        maskId = shapeId;
    }

    public CanvasCropView getCropView() {
        return cropView;
    }

    public String getShapeId() {
        return maskId;
    }

    public void setImage(Uri uri, Bitmap bitmap, RectF crop, int angle, RectF cropRect) {
        // The crop rectangle's size becomes the image size that computeCropRect maps against.
        // shapeAdapter and cropView must already exist, so this has to be called after
        // onCreateView.
        imageWidth = (int) crop.width();
        imageHeight = (int) crop.height();
        cropView.setSourceImage(bitmap, crop, angle);
        shapeAdapter.setMaskBitmap(bitmap);
        if (cropRect != null && !cropRect.isEmpty()) {
            // E.g. a 300 by 200 crop rectangle gives a ratio of 1.5; a null or empty cropRect
            // leaves the crop view's ratio and default rectangle untouched.
            float scale = cropRect.width() / cropRect.height();
            cropView.setCropRatio(scale);
            cropView.setDefaultCropRect(cropRect);

        }
    }


    public void selectShape(MaskShapeModel model) {
        // The adapter, maskId and crop mask are updated together, so the highlighted item,
        // getShapeId and the visible mask agree.
        shapeAdapter.setSelectedItem(model);
        maskId = model.getId();
        cropView.setMaskPath(model.getMaskPath());
    }

    private RectF computeCropRect(CanvasCropView cropView) {
        RectF cropOnScreen = cropView.getImageDisplayRect();
        RectF ltrb = cropView.getCropInScreen();
        // Shifting the image rectangle by the crop's top-left corner makes it relative to the crop
        // box. It then goes to EditorHelper.computeRectTransform together with the crop size and
        // the image size from setImage.
        cropOnScreen.offset(-ltrb.left, -ltrb.top);

        return EditorHelper.computeRectTransform(imageWidth, imageHeight,
                ltrb.width(), ltrb.height(),
                cropOnScreen.left, cropOnScreen.top, cropOnScreen.width(), cropOnScreen.height());
    }

}
