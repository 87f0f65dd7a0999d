/*
 * Lets the user pick a serial device path and line settings from spinners, open or close that
 * port, send typed text and view timestamped received data. Spinner choices reach fields through
 * onItemSelected, and openSerialPort reads those fields to build a SerialHelper whose
 * onDataReceived callback appends to receiveTxt and refreshes the text view on the UI thread.
 * isOpen records whether the last open succeeded; it drives the open button's toggle, showState's
 * styling and the close in onDestroy. Until the first open, mSerialPortUtil is null, so a send
 * attempt throws inside its try and shows the failure toast.
 */
package com.example.test.ui.serial

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android_serialport_api.SerialPortFinder
import androidx.core.content.ContextCompat
import app.SpeechApp
import com.example.pune.base.BaseActivity
import com.example.test.R
import java.nio.charset.Charset
import tp.xmaihh.serialport.SerialHelper
import tp.xmaihh.serialport.bean.ComBean

class SerialActivity : BaseActivity(),AdapterView.OnItemSelectedListener {
    companion object {
        /**
         * The start uses the application object as context rather than an activity, which is why
         * FLAG_ACTIVITY_NEW_TASK must be set before startActivity.
         */
        fun startSerialActivity() {
            val intent = Intent(SpeechApp.mSpeechApp, SerialActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }
    private lateinit var mPathSpinner:Spinner;
    
    private var path: String? = null
    /**
     * These defaults hold only until each spinner's first onItemSelected callback overwrites them.
     */
    private var isOpen = false //串口是否打开
    private var baudRate = 9600//波特率
    private var dataBits = 8//数据位
    /**
     * Parity as a character; its index in "NOE" becomes the numeric parity passed to the helper.
     */
    private var checkBits = 'N'
    private var stopBits = 1

    internal lateinit var mShowReceiveTxt: TextView

    private lateinit var mBaudRateSpinner:Spinner
    private lateinit var mDataSpinner:Spinner
    private lateinit var mCheckSpinner:Spinner
    private lateinit var mStopSpinner:Spinner
    private lateinit var mOpenBtn:Button
    private lateinit var mSendBtn:Button
    private lateinit var mSendDataEt:EditText
    private lateinit var entryValues:Array<String>

    private lateinit var mSerialPortFinder: SerialPortFinder
    private var mSerialPortUtil: SerialHelper? = null


    /**
     * Holds every received line since the last clear; the clear button swaps in a new builder
     * instead of emptying this one.
     */
    var receiveTxt = java.lang.StringBuilder()//    接收文本信息
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_serial)
        init()
    }

    private fun init() {
        //初始化组件
        mPathSpinner = findViewById(R.id.sph_path)
        mBaudRateSpinner = findViewById(R.id.sph_baudRate)
        mDataSpinner = findViewById(R.id.sph_data)
        mCheckSpinner = findViewById(R.id.sph_check)
        mStopSpinner = findViewById(R.id.sph_stop)
        mOpenBtn = findViewById(R.id.sph_openBtn)
        mSendBtn = findViewById(R.id.sph_sendBtn)
        mShowReceiveTxt = findViewById(R.id.sph_showReceiveTxt)
        mSendDataEt = findViewById(R.id.sph_sendDataEt)
        //设置下拉框默认选项
        mBaudRateSpinner.setSelection(13)
        mDataSpinner.setSelection(3)
        mCheckSpinner.setSelection(0)
        mStopSpinner.setSelection(0)
        //添加监听事件
        mPathSpinner.onItemSelectedListener = this
        mBaudRateSpinner.onItemSelectedListener = this
        mDataSpinner.onItemSelectedListener = this
        mCheckSpinner.onItemSelectedListener = this
        mStopSpinner.onItemSelectedListener = this

        mSerialPortFinder = SerialPortFinder()
        // onItemSelected maps a position back into this same array, so the adapter must show
        // exactly these entries in this order.
        entryValues = mSerialPortFinder.allDevicesPath
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, entryValues)
        mPathSpinner.adapter = adapter

        mSendBtn = findViewById<Button>(R.id.sph_sendBtn)
        mSendBtn.setOnClickListener {
            // Strips every leading and trailing character up to and including a space, so control
            // characters are removed too.
            val sendTxt = mSendDataEt.text.toString().trim({ it <= ' ' })//发送数据
            if (TextUtils.isEmpty(sendTxt)) {
                Toast.makeText(this@SerialActivity, "请输入发送命令！", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            try {
                mSerialPortUtil!!.sendTxt(sendTxt)
            } catch (e: Exception) {
                Toast.makeText(this@SerialActivity, "发送失败=" + e.message, Toast.LENGTH_LONG).show()
            }
        }

        mOpenBtn.setOnClickListener {
            // The button toggles: close when open, otherwise attempt an open, then restyle from
            // the resulting isOpen.
            if (isOpen) {
                mSerialPortUtil!!.close()
                isOpen = false
            } else {
                openSerialPort()
            }
            showState()
        }


        findViewById<Button>(R.id.clearSend).setOnClickListener {
            mSendDataEt.setText("")
        }
        findViewById<Button>(R.id.clearReceive).setOnClickListener {
            receiveTxt = java.lang.StringBuilder()
            mShowReceiveTxt.setText("")
        }
    }

    private fun openSerialPort() {
        // The spinners' values are read only here, so changes made while the port is open take
        // effect on the next open.
        mSerialPortUtil = object : SerialHelper(path, baudRate) {
            // runOnUiThread posts the update to the main thread, where views must be changed.
            override fun onDataReceived(comBean: ComBean) {
                Log.e("TAG","comBean======${comBean.sRecTime}")
                runOnUiThread {
                    receiveTxt.append(comBean.sRecTime + " : " + byteToStr(comBean.bRec)).append("\n")
                    mShowReceiveTxt.setText(receiveTxt.toString())


                }
            }
        }
        mSerialPortUtil!!.setDataBits(dataBits)
        // 'N' gives 0, 'O' gives 1, 'E' gives 2; any other character gives -1.
        mSerialPortUtil!!.setParity("NOE".indexOf(checkBits))
        mSerialPortUtil!!.setStopBits(stopBits)
        // isOpen is only set after the attempt, so a failed open leaves it false and onDestroy
        // will not close a port that never opened.
        var openState = true;
        try {
            mSerialPortUtil!!.open()
        } catch (e: Exception) {
            openState = false
            Toast.makeText(this, "串口打开失败====" + e.message, Toast.LENGTH_LONG).show()
        }
        isOpen = openState
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isOpen) {
            mSerialPortUtil!!.close()
        }
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        when (parent.id) {
            R.id.sph_path -> {
                // If no device paths are found the spinner is empty, this branch never runs and
                // path stays null.
                path = entryValues[position]
            }
            R.id.sph_baudRate -> {
                baudRate = resources.getStringArray(R.array.baud_rate_arr)[position].toInt()
            }
            R.id.sph_data -> {
                dataBits = resources.getStringArray(R.array.data_bits_arr)[position].toInt()
            }
            R.id.sph_check -> {
                // Only the first character of the selected entry is kept.
                checkBits = resources.getStringArray(R.array.check_digit_arr)[position].toCharArray()[0]
            }
            R.id.sph_stop -> {
                stopBits = resources.getStringArray(R.array.stop_bits_arr)[position].toInt()
           }
        }
    }


    /**
     * Nothing to reset; the previously chosen values stay in effect.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
    private fun showState() {
        // The success toast appears only here; a failed open has already shown its own toast, and
        // closing shows none.
        if (isOpen) {
            Toast.makeText(this, "串口打开成功！", Toast.LENGTH_LONG).show()
            mOpenBtn.text = "关闭串口"
            mOpenBtn.setTextColor(ContextCompat.getColor(this, R.color.org))
            mOpenBtn.setBackgroundResource(R.drawable.button_style_stroke)
        } else {
            mOpenBtn.text = "打开串口"
            mOpenBtn.setTextColor(ContextCompat.getColor(this, R.color.white))
            mOpenBtn.setBackgroundResource(R.drawable.button_style_org)
        }

    }


    // Decodes the buffer as UTF-8 up to the first NUL byte
    fun byteToStr(buffer: ByteArray): String {
        var data = ""
        try {
            // Starting from the full size means a buffer without any zero byte is decoded whole;
            // for bytes 0x41 0x42 0x00 0x43 the loop sets length to 2 and the result is "AB".
            var length = buffer.size
            for (i in 0 until buffer.size) {
                if (buffer[i] == 0x00.toByte()) {
                    length = i
                    break
                }
            }
            data = String(buffer, 0, length, Charset.forName("UTF-8"))
        } catch (e: Exception) {

        }

        // Returns the empty string if decoding threw.
        return data
    }
}
