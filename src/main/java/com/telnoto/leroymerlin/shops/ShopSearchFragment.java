package com.telnoto.leroymerlin.shops;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.apihelper.Shop;
import com.telnoto.leroymerlin.common.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searchable list of shops ordered by distance, filtered by the typed text.
 */
public class ShopSearchFragment extends Fragment {

	/**
	 * Lista con los datos
	 */
	private ListView mListView;

	/**
	 * Listener para cuando se selecciona una tienda.
	 */
	private ShopSearchFragmentListener mListener;

	private ArrayList<Shop> mData;

	/**
	 * Adaptador de la lista de tiendas
	 */
	private ShopAdapter mAdapter;

	private EditText mSearchTextView;

	private OnEditorActionListener mOnEditorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// IME_NULL also covers the hardware Enter key; all these actions just hide the
			// keyboard and mark the event consumed.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_SEND
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_NULL
					|| actionId == EditorInfo.IME_ACTION_GO) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchTextView.getWindowToken(), 0);
				handled = true;
			}

			return handled;
		}
	};

	@Override
	public void onDestroy() {
		// Nos aseguramos de que se oculta el teclado.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// mSearchTextView is set in onCreateView, so this assumes the view was created before
		// destruction.
		imm.hideSoftInputFromWindow(mSearchTextView.getWindowToken(), 0);
		super.onDestroy();
	};

	/**
	 * Interfaz para el listener de la tienda cercana seleccionada.
	 */
	public interface ShopSearchFragmentListener {
		public void onSelectShop(Shop shopData);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_shop_search, container,
				false);
		mListView = (ListView) view.findViewById(R.id.shop_search_list);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mSearchTextView = (EditText) view.findViewById(R.id.shop_search_text);
		mSearchTextView.addTextChangedListener(mTextWatcher);
		mSearchTextView.setOnEditorActionListener(mOnEditorActionListener);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Data supplied before the view existed is applied now that mListView is available.
		super.onViewCreated(view, savedInstanceState);
		if (mData != null) {
			setShopArrayList(mData);
		}
	}

	/**
	 * Establece el listener.
	 */
	public void setListener(ShopSearchFragmentListener listener) {
		mListener = listener;
	}

	/**
	 * Establece el ArrayList de Shops.
	 */
	public void setShopArrayList(ArrayList<Shop> shopData) {

		// Sorts the caller's list in place; the adapter keeps this same list object, which is why
		// notifyDataSetChanged is enough for later updates of it.
		Collections.sort(shopData, new ShopComparator());
		boolean newList = shopData != mData;
		mData = shopData;

		// The adapter is created when the list view exists, and again for a different list; the
		// same list just notifies.
		if (mListView != null && (mAdapter == null || newList)) {
			mAdapter = new ShopAdapter(getActivity(), mData);
			if (mListView != null) {
				mListView.setAdapter(mAdapter);
			}
		} else if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Click listener para el elemento de la lista.
	 */
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mListener != null)
				mListener.onSelectShop(mAdapter.getItem(position));
		}
	};

	/**
	 * Adaptador para la lista de tiendas
	 */
	private static class ShopAdapter extends ArrayAdapter<Shop> {
		private LayoutInflater mInflater;
		private String mFilterText;

		public ShopAdapter(Context context, List<Shop> list) {
			super(context, R.layout.shop_search_row,
					R.id.shop_search_row_name, list);
			if (context != null) {
				mInflater = LayoutInflater.from(context);
			}
		}

		/**
		 * Filtramos el adaptador por el texto, sin espacios en los extremos
		 * y sin acentos.
		 * 
		 * @param filterText
		 *            Texto que queremos filtrar.
		 */
		public void setFilteredText(String filterText) {
			// filterText must not be null. Filtering runs asynchronously on the accent-stripped
			// text.
			mFilterText = Utils.replaceAccents(filterText.trim());
			getFilter().filter(mFilterText);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				// mInflater is only set when the context was non-null; a null context would fail
				// here.
				convertView = mInflater.inflate(R.layout.shop_search_row,
						parent, false);

				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.shop_search_row_name);
				holder.distance = (TextView) convertView
						.findViewById(R.id.shop_search_row_distance);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Shop data = getItem(position);
			if (holder.name != null) {
				holder.name.setText(data.name);
			}
			if (holder.distance != null) {
				holder.distance.setText(getDistanceString(data.distance));
			}

			return convertView;
		}

		/**
		 * Convierte un valor de distanacia en metros en un texto con la
		 * distancia en kilometros o metros.
		 * 
		 * @param distance
		 *            Distancia.
		 */
		private CharSequence getDistanceString(long distance) {
			String retValue;
			// Kilometres use integer division, so 1999 m shows "1 Km."; exactly 1000 stays "1000
			// m.".
			if (distance > 1000l) {
				retValue = distance / 1000l + " Km.";
			} else {
				retValue = distance + " m.";
			}
			return retValue;
		}

		/**
		 * ViewHolder para optimizar la carga de la lista.
		 */
		private static class ViewHolder {
			public TextView name;
			public TextView distance;
		}

	}

	/**
	 * Comparador para ordenar las tiendas por proximidad.
	 */
	public class ShopComparator implements Comparator<Shop> {
		@Override
		public int compare(Shop left, Shop right) {
			// Explicit comparisons instead of subtraction avoid overflow on long distances;
			// nearest shops come first.
			return left.distance > right.distance ? 1 : left.distance < right.distance ? -1 : 0;
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Typing before the adapter exists does not filter the list.
			if (mAdapter != null) {
				mAdapter.setFilteredText(mSearchTextView.getText().toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Nothing.
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Nothing.

		}
	};
}
