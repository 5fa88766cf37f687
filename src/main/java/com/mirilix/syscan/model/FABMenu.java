package com.mirilix.syscan.model;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;

/**
 * Drives the floating action buttons of one fragment view. CreaMenufab must run before
 * closeFABMenu or showFABMenu, which use every button field without null checks.
 */
public class FABMenu {

	private MainActivity activity;
	private View fragmentHome;

	//oggetti FAB in ordine di comparsa
	public FloatingActionButton fabMenu; //Menu
	public ExtendedFloatingActionButton trasmetti; //Front-End
	public ExtendedFloatingActionButton quantity; //Imposta Quantità
	public ExtendedFloatingActionButton dettagli; //Dettagli
	public ExtendedFloatingActionButton delete_one; //Cancella
	public ExtendedFloatingActionButton imprapide; //Stampa Automatica

	public FloatingActionButton sw_ditta; //SwDitta

	//animazioni e flag
	private Animation fab_open;
	private Animation fab_close;
	private Animation fab_clock;
	private Animation fab_anticlock;
	/**
	 * closeFABMenu sets this to true and showFABMenu to false, so false is the state with the
	 * buttons shown.
	 */
	public boolean isFABClosed = true; //flag stato Menù (aperto/chiuso)
	private boolean isFABDeleted = false; //flag utile a capire se tutti i Fab non sono in uso (e quindi devono essere tolti dal fragment attuale)		

	/**
	 * Animations are loaded once here and reused on every open and close.
	 */
	public FABMenu(MainActivity mainActivity, View pFragmentHome) {
		this.activity = mainActivity;
		this.fragmentHome = pFragmentHome;
		
		//creo le animazioni
		fab_close = AnimationUtils.loadAnimation(mainActivity.getApplicationContext(), R.anim.fab_close);
		fab_open = AnimationUtils.loadAnimation(mainActivity.getApplicationContext(), R.anim.fab_open);
		fab_clock = AnimationUtils.loadAnimation(mainActivity.getApplicationContext(), R.anim.fab_rotate_clock);
		fab_anticlock = AnimationUtils.loadAnimation(mainActivity.getApplicationContext(), R.anim.fab_rotate_anticlock);
	}
	
	/**
	 * Looks the buttons up again in fragmentHome and resets both flags; call it after each new
	 * fragment view, and after CancelFABInFragment, which nulls fabMenu.
	 */
	public void CreaMenufab() {
		isFABClosed = true;
		isFABDeleted = false;
		
		// Setto il Menu
		fabMenu = (FloatingActionButton)activity.findViewById(R.id.fabGeneral);
		if ((fabMenu = (FloatingActionButton)fragmentHome.findViewById(R.id.fabGeneral)).getVisibility() != View.VISIBLE)
				fabMenu.setVisibility(View.VISIBLE);

		//individuo e setto il fab "Trasmetti" (che dovrà dare il via a comandi Server)
		trasmetti = (ExtendedFloatingActionButton)fragmentHome.findViewById(R.id.fabSendList);

		//individuo e setto il fab "Dettagli" (che dovrà dare il via a un dettaglio dell'articolo selezionato)
		dettagli = (ExtendedFloatingActionButton)fragmentHome.findViewById(R.id.fabDetail);

		//individuo e setto il fab "Cancella" (che dovrà dare la possibilità di cancellare un articolo della lista presente)
		delete_one = (ExtendedFloatingActionButton)fragmentHome.findViewById(R.id.fabDelete);

		//individuo e setto il fab "Casellario" (che dovrà dare la possibilità di cambiare la quantità di un certo articolo)
		quantity = (ExtendedFloatingActionButton)fragmentHome.findViewById(R.id.fabChangeQuantity);
		
		//individuo e setto il fab "Stampa Automatica" (che dovrà dare la possibilità di stampare senza dover selezionare il riquadro specifico)
		imprapide = (ExtendedFloatingActionButton)fragmentHome.findViewById(R.id.fabImpRapide);
		
		//individuo e setto il fab "Swap di Ditta" (che dovrà dare la possibilità di cambiare la Ditta operante)
		sw_ditta = (FloatingActionButton)fragmentHome.findViewById(R.id.fabswitch);
	}

	/**
	 * Translations go back to 0 so each button slides back onto the menu button.
	 */
	public void closeFABMenu() {
		isFABClosed = true;
		fabMenu.startAnimation(fab_anticlock);
		quantity.animate().translationY(0);
		dettagli.animate().translationY(0);
		delete_one.animate().translationY(0);
		trasmetti.animate().translationY(0);		
		// disabilita
		trasmetti.startAnimation(fab_close);
		trasmetti.setEnabled(false);		
		trasmetti.setVisibility(View.GONE);
		trasmetti.hide();
		if (!activity.oDisabilMenu) {
			quantity.startAnimation(fab_close);
			quantity.setEnabled(false);
			quantity.setVisibility(View.GONE);
			quantity.hide();
		}
		if (!activity.oDisabilMenu) {
			dettagli.startAnimation(fab_close);
			dettagli.setEnabled(false);
			dettagli.setVisibility(View.GONE);
			dettagli.hide();
		}
		// delete_one is hidden unless the menu is disabled and strNumSwipe is "2"; in that case
		// showFABMenu never made it visible.
		if (!activity.oDisabilMenu || !activity.strNumSwipe.equals("2")) {
			delete_one.startAnimation(fab_close);
			delete_one.setEnabled(false);
			delete_one.setVisibility(View.GONE);
			delete_one.hide();
		}
		// With oTool set the button is only hidden, with no animation or disabling.
		if (activity.oTool) {
			imprapide.setVisibility(View.GONE);
		} else {
			imprapide.startAnimation(fab_close);
			imprapide.setEnabled(false);
			imprapide.setVisibility(View.GONE);
			imprapide.hide();
		}
		if (activity.oSwitch) {
			sw_ditta.setVisibility(View.GONE);
		} else {
			sw_ditta.startAnimation(fab_close);
			sw_ditta.setEnabled(false);
			sw_ditta.setVisibility(View.GONE);
			sw_ditta.hide();
		}	
	}
	
	/**
	 * Buttons are stacked upward by increasing offsets: trasmetti standard_55, quantity
	 * standard_105, dettagli standard_155, delete_one standard_200.
	 */
	public void showFABMenu(){		
		isFABClosed = false;
		fabMenu.startAnimation(fab_clock);
		trasmetti.animate().translationY(-activity.getResources().getDimension(R.dimen.standard_55));
		quantity.animate().translationY(-activity.getResources().getDimension(R.dimen.standard_105));
		dettagli.animate().translationY(-activity.getResources().getDimension(R.dimen.standard_155));
		// With the menu disabled, quantity is gone, so on swipe "1" delete_one takes its
		// standard_105 slot.
		if (activity.strNumSwipe.equals("1") && activity.oDisabilMenu) {
			delete_one.animate().translationY(-activity.getResources().getDimension(R.dimen.standard_105));
		} else {
			delete_one.animate().translationY(-activity.getResources().getDimension(R.dimen.standard_200));
		}
		if (activity.oDisabilMenu && activity.strNumSwipe.equals("2")) {
			delete_one.setVisibility(View.GONE);
		} else {
			delete_one.startAnimation(fab_open);
			delete_one.setVisibility(View.VISIBLE);
		}
		if (activity.oDisabilMenu) {
			dettagli.setVisibility(View.GONE);
		} else {
			dettagli.startAnimation(fab_open);
			dettagli.setVisibility(View.VISIBLE);
		}
		trasmetti.startAnimation(fab_open);
		trasmetti.setVisibility(View.VISIBLE);
		if (activity.oDisabilMenu) {
			quantity.setVisibility(View.GONE);
		} else {
			quantity.startAnimation(fab_open);
			quantity.setVisibility(View.VISIBLE);
		}
		// -1 means no article is selected; item actions are enabled only when one is, otherwise
		// they keep their previous state.
		if (activity.ICurrentArticleSelectedPosition != -1) {
			dettagli.setEnabled(true);
			delete_one.setEnabled(true);
			quantity.setEnabled(true);
		}
		trasmetti.setEnabled(true);
		if (activity.oTool) {
			imprapide.setVisibility(View.GONE);
		} else {
			imprapide.startAnimation(fab_open);
			imprapide.setVisibility(View.VISIBLE);
			imprapide.setEnabled(true);
			imprapide.animate().translationX(-activity.getResources().getDimension(R.dimen.standard_1));
		}
		if (activity.oSwitch) {
			sw_ditta.setVisibility(View.GONE);
		} else {
			sw_ditta.animate().translationX(activity.getResources().getDimension(R.dimen.standard_2));
			sw_ditta.startAnimation(fab_open);
			sw_ditta.setVisibility(View.VISIBLE);
			sw_ditta.setEnabled(true);
		}
	}
		

	/**
	 * Only fabMenu is set to null; the other buttons stay referenced but hidden. The null checks
	 * cover a menu never created.
	 */
	public void CancelFABInFragment() {
		// se il menù è aperto chiudilo
		if (!isFABClosed) {
			closeFABMenu();
		}
		if ( fabMenu  !=  null )
		{
			fabMenu.clearAnimation();
			fabMenu.setVisibility(View.GONE);
			fabMenu = null;
		}
		if ( trasmetti   !=  null )
		{
			trasmetti.clearAnimation();
			trasmetti.setVisibility(View.GONE);
		}
		if ( delete_one  !=  null )
		{
			delete_one.clearAnimation();
			delete_one.setVisibility(View.GONE);
		}				
		if ( dettagli   !=  null )
		{
			dettagli.clearAnimation();
			dettagli.setVisibility(View.GONE);
		}
		if ( quantity   !=  null )
		{
			quantity.clearAnimation();
			quantity.setVisibility(View.GONE);
		}		
		if ( imprapide   !=  null )
		{
			imprapide.clearAnimation();
			imprapide.setVisibility(View.GONE);
		}				
		if ( sw_ditta   !=  null )
		{
			sw_ditta.clearAnimation();
			sw_ditta.setVisibility(View.GONE);
		}
		if (!isFABDeleted)
			isFABDeleted = true;
	}	
		
}
