/*
 * Runs a calculator whose keys are the buttons of one grid. Each key's label is passed to press.
 * press keeps a running total, a pending operator and a flag that says whether the next digit
 * begins a new number. Each operator applies the pending one to the number on the display, so 2 +
 * 3 × 4 = gives 20.
 */
package app.study.data.calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrebex.neco_boss.R;

/**
 * A small calculator for the CBT screen: digits, point, + − × ÷, = and clear, worked left to
 * right as they are keyed.
 */
public class CalculatorFragment extends Fragment {

    TextView display;
    /**
     * The running result so far; the pending operator is applied to it and the next number.
     */
    double accumulator;
    String operator;
    /**
     * True after C or an operator, so the next digit replaces the display instead of adding to it.
     */
    boolean startNewNumber = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculator, container, false);
        display = view.findViewById(R.id.calc_display);
        GridLayout keys = view.findViewById(R.id.calc_keys);
        // Every child of the grid is treated as a key and cast to Button when clicked, so the grid
        // must hold only buttons.
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View key) {
                    press(((Button) key).getText().toString());
                }
            });
        }
        return view;
    }

    void press(String key) {
        String shown = display.getText().toString();
        switch (key) {
            case "C":
                accumulator = 0;
                operator = null;
                startNewNumber = true;
                display.setText("0");
                break;
            case "+": case "\u2212": case "\u00D7": case "\u00F7": case "=":
                // a second operator in a row only replaces the first
                if (!startNewNumber || operator == null) {
                    double value = Double.parseDouble(shown);
                    // For example, with a total of 2 and "+" pending and 3 shown, pressing × makes
                    // the total 5.
                    accumulator = operator == null ? value : apply(accumulator, operator, value);
                    display.setText(format(accumulator));
                }
                // "=" leaves no operator pending, so the next operator starts from the shown
                // result.
                operator = key.equals("=") ? null : key;
                startNewNumber = true;
                break;
            case ".":
                // A point pressed first gives "0.", and a second point in the same number is
                // ignored.
                if (startNewNumber) display.setText("0.");
                else if (!shown.contains(".")) display.setText(shown + ".");
                startNewNumber = false;
                break;
            default:
                // A lone "0" is replaced, so pressing 0 then 5 shows "5", not "05".
                display.setText(startNewNumber || shown.equals("0") ? key : shown + key);
                startNewNumber = false;
        }
    }

    static double apply(double left, String operator, double right) {
        switch (operator) {
            case "+": return left + right;
            case "\u2212": return left - right;
            case "\u00D7": return left * right;
            // Dividing by zero gives Infinity or NaN as a double, with no exception.
            default: return left / right;
        }
    }

    static String format(double value) {
        // Whole values drop the ".0", so 4.0 shows "4". Infinity and NaN fail this test and are
        // shown as Java prints them, which Double.parseDouble can read back.
        return value == Math.rint(value) && !Double.isInfinite(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
