/*
 * Bottom panel that picks left, center or right text alignment for the editor's current element.
 * Building the view inflates the layout and wires each button to highlight itself and write the
 * matching value to the "textalign" attribute. It then highlights the button for the value already
 * stored on the element.
 */
package com.garlanex.app.h5editor.ui.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;

public class TextAlignBottomView extends FrameLayout {

	/**
	 * These strings are both the values written to "textalign" and the cases setAlign recognizes.
	 */
	public static final String ALIGN_LEFT = "left";
	public static final String ALIGN_CENTER = "center";
	public static final String ALIGN_RIGHT = "right";

	private ImageButton leftButton;
	private ImageButton rightButton;
	private ImageButton centerButton;

	private EditorController editor;
	
	public TextAlignBottomView(@NonNull Context context) {
		this(context, null);
	}

	public void initView() {
		inflate( getContext(), R.layout.layout_text_align, this );

		BottomTabHeader header = (BottomTabHeader) findViewById( R.id.header );
		header.addTab( "对齐", null, false );

		leftButton = (ImageButton) findViewById( R.id.align_left );
		centerButton = (ImageButton) findViewById(R.id.align_center);
		rightButton = (ImageButton) findViewById( R.id.align_right );

		// The controller and its current element are read once here, so a current element must
		// exist when the view is constructed.
		editor = EditorHelper.getController( getContext() );

		leftButton.setOnClickListener( v -> {
			setAlign(ALIGN_LEFT);
			editor.setAttribute("textalign", ALIGN_LEFT);
		});

		centerButton.setOnClickListener(v -> {
			setAlign(ALIGN_CENTER);
			editor.setAttribute("textalign", ALIGN_CENTER);
		});

		rightButton.setOnClickListener( v -> {
			setAlign(ALIGN_RIGHT);
			editor.setAttribute("textalign", ALIGN_RIGHT);
		});

		// A stored value other than the three constants, or no value, leaves the buttons as the
		// layout defines them.
		String currentAlign = editor.getCurrentElement().getAttrs().getStr( "textalign" );
		setAlign( currentAlign );
	}

	public void setAlign(String align) {
		// A switch on a null String throws NullPointerException, so null returns first; an unknown
		// value matches no case and keeps the previous highlight.
		if ( align == null ) {
			return;
		}
		switch ( align ) {
			case ALIGN_LEFT:
				leftButton.setSelected( true );
				centerButton.setSelected(false);
				rightButton.setSelected( false );
				break;
			case ALIGN_CENTER:
				leftButton.setSelected( false );
				centerButton.setSelected( true );
				rightButton.setSelected(false);
				break;
			case ALIGN_RIGHT:
				leftButton.setSelected(false);
				centerButton.setSelected(false);
				rightButton.setSelected(true);
				break;
		}

	}

	public TextAlignBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, so initView runs exactly once, right after the FrameLayout is
	 * set up.
	 */
	public TextAlignBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

}
