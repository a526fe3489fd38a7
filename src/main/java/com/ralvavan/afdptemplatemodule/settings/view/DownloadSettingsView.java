/*
 * A settings section with two radio buttons that choose the issue source format. The constructor
 * sets padding and layout params, inflates the layout and preselects the button that matches the
 * controller's current format. It then tints both buttons, which exist only once init has inflated
 * them. Each change of selection is saved straight to the generic global controller, so no
 * separate save step is needed.
 */
package com.ralvavan.afdptemplatemodule.settings.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ralvavan.afdptemplatemodule.KioskGenericGlobalController;
import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.framework.utils.view.ButtonUtils;
import com.ralvavan.storekit.StoreKitApplication;

public class DownloadSettingsView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    protected KioskGenericGlobalController _kioskGenericGlobalController;

    protected RadioGroup _radioGroup;

    public DownloadSettingsView(Context context) {
        this(context, null);
    }

    public DownloadSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DownloadSettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        defineLayoutParams();
        init();
        setColorParams();
    }

    /**
     * Called to define layout params.
     */
    private void defineLayoutParams() {
        setOrientation(LinearLayout.VERTICAL);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);

        int padding = (int) getResources().getDimension(R.dimen.settings_layout_padding);
        // Unlike the analytics section, the padding is the same on all four sides.
        setPadding(padding, padding, padding, padding);
        setLayoutTransition(new LayoutTransition());
        setLayoutParams(params);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.settings_download_view, this, true);

        _kioskGenericGlobalController = ModuleKioskApplication.getInstance().getKioskControllerFactory().getGenericGlobalController();
        _radioGroup = (RadioGroup) inflatedView.findViewById(R.id.radioIssueType);
        // The listener is attached before the initial check, so preselecting a button can already
        // fire onCheckedChanged and save the format that was just read.
        _radioGroup.setOnCheckedChangeListener(this);

        // AVEMAG selects the mag button. Any other current format, including null, falls back to
        // the PDF button.
        int selectedId = (_kioskGenericGlobalController.getCurrentSourceFormat() == SourceInfo.SourceFormatType.AVEMAG) ?
                R.id.radioButtonIssueMag : R.id.radioButtonIssuePdf;

        _radioGroup.check(selectedId);
    }

    private void setColorParams()
    {
        int primaryDarkColor = StoreKitApplication.getInstance().getKioskTheme().getPrimaryDarkColor();
        int primaryDarkColorWithAlpha = StoreKitApplication.getInstance().getKioskTheme().getPrimaryDarkColorWithAlpha();
        // Both radio buttons in the layout must be AppCompatRadioButton instances, otherwise these
        // casts throw ClassCastException.
        ButtonUtils.setCheckBoxColors((AppCompatRadioButton)findViewById(R.id.radioButtonIssueMag), primaryDarkColor, primaryDarkColorWithAlpha);
        ButtonUtils.setCheckBoxColors((AppCompatRadioButton)findViewById(R.id.radioButtonIssuePdf), primaryDarkColor, primaryDarkColorWithAlpha);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any id other than the mag button, including -1 when the group is cleared, saves AVEPDF.
        if (checkedId == R.id.radioButtonIssueMag)
            _kioskGenericGlobalController.saveSourceFormat(SourceInfo.SourceFormatType.AVEMAG);
        else
            _kioskGenericGlobalController.saveSourceFormat(SourceInfo.SourceFormatType.AVEPDF);
    }
}
